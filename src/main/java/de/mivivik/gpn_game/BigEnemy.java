/*
 * Pooled enemy that walks straight toward the player, kills the player on contact, and dies when
 * touching them or when struck by the wielded sword. On death it awards XP and score, spawns two
 * small enemies, and plays its death animation before it leaves the stage and returns to the pool.
 * It reads the player and the speed multiplier from GameScreen's static state.
 */
package de.mivivik.gpn_game;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;

public class BigEnemy extends Actor implements Pool.Poolable {
    
    public static Pool<BigEnemy> pool = new Pool<BigEnemy>() {
            @Override
            protected BigEnemy newObject() {
                return new BigEnemy();
            }
    };
    
    TextureRegion region;
    Rectangle rect = new Rectangle(0, 0, 5, 7);
    float time;
    float timeSinceDeath;
    boolean isDead;
    
    float start_speed = 2;
    float speed = 0;
    
    /**
     * Must be called on every instance taken from the pool; timeSinceDeath is reset in die
     * instead.
     */
    public void init(float x, float y) {
	region = Assets.enemy;
	setPosition(x, y);
	time = 0;
	isDead = false;
    }
    
    Vector2 to_guy = new Vector2();
    Vector2 center = new Vector2();
    @Override
    public void act(float delta) {
	// Recomputed each frame so that a change to the global multiplier applies at once; for
	// example, 2 × 1.5 gives 3 units per second.
	speed = start_speed * GameScreen.enemy_speed_multiplier;
	    
	if (isDead) {
	    timeSinceDeath += delta;
	    // Testing 0.21 s ahead removes the actor roughly one 0.2 s frame before the animation
	    // would finish.
	    if (Assets.enemy_death_big.isAnimationFinished(timeSinceDeath + 0.21f)) {
		destroy();
	    }
	    region = Assets.enemy_death_big.getKeyFrame(timeSinceDeath);
	    return;
	}
	
	to_guy.x = GameScreen.guy.getX() - getX();
	to_guy.y = GameScreen.guy.getY() - getY();
	// Normalising makes the step depend only on speed and delta, not on the distance to the
	// player.
	to_guy.nor();
	
	setPosition(getX() + to_guy.x * speed * delta, getY() + to_guy.y * speed * delta);
	
	center.x = getX();
	center.y = getY();
	// The hit box is centred on the position, matching how draw centres the image.
	rect.x = getX() - rect.width/2;
	rect.y = getY() - rect.height/2;
	
	if (rect.overlaps(GameScreen.guy.getRect())) {
	        die();
	        GameScreen.guy.die();
		return;
	}        
	
	time += delta;
	// A hit counts when the distance returned between the enemy centre (radius 16) and the sword
	// segment is below half the sword's height.
	if (GameScreen.guy.isSwordWielded() &&
	    Intersector.intersectSegmentCircleDisplace(GameScreen.guy.sword_begin, GameScreen.guy.sword_end, center, 16, new Vector2(1, 1)) < GameScreen.guy.sword_height/2) {
	    die();
	    return;
        }
    }
 
    /**
     * Removing from the stage before freeing ensures the recycled instance is no longer acted on
     * or drawn.
     */
    private void destroy() {
	remove();
        BigEnemy.pool.free(this);	      
    }
    
    public void draw(SpriteBatch batch, float parentAlpha) {		
	int w = region.getRegionWidth();
	int h = region.getRegionHeight();
	batch.draw(region, getX() - w/2, getY() - h/2, 0, 0, w, h, getScaleX(), getScaleY(), getRotation());
    }
    
    public void reset() {
	
    }
    
    void die() {
        // Guards against a second reward and a second pair of spawns if die is called again while
        // the death animation plays.
        if (isDead) return;
        Assets.enemy_death_sound.play();
	GameScreen.guy.gainXP(16);
        GameScreen.score += 15;
        isDead = true;
	timeSinceDeath = 0;
	
	// a dying big enemy splits into two small ones
	SmallEnemy spawn1 = SmallEnemy.pool.obtain();
	// Each spawn is offset by up to ±1.5 units on each axis around the dying enemy.
	spawn1.init(getX() + (float)(Math.random()-0.5f)*3, getY() + (float)(Math.random()-0.5f)*3);
	SmallEnemy spawn2 = SmallEnemy.pool.obtain();
	spawn2.init(getX() + (float)(Math.random()-0.5f)*3, getY() + (float)(Math.random()-0.5f)*3);
	
	// Uses getStage, so die must be called while this actor is still on a stage.
	getStage().addActor(spawn1);
	getStage().addActor(spawn2);
        
    }
    
}
