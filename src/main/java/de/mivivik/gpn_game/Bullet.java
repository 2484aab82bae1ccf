/*
 * Pooled enemy shot that moves in a straight line and kills the player whenever its point lies
 * inside the player's rectangle. It leaves the stage and returns to the pool after ttl seconds.
 */
package de.mivivik.gpn_game;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;

public class Bullet extends Actor implements Pool.Poolable {
    
    public static Pool<Bullet> pool = new Pool<Bullet>() {
	    @Override
	    protected Bullet newObject() {
		return new Bullet();
	    }
    };
  
    TextureRegion region;
    Vector2 direction;
    float alive;
    float ttl = 20;
    float bullet_radius = 1;
    
    public void init(float x, float y, float dirX, float dirY) {
	region = Assets.game_atlas.findRegion("shot");
	setX(x);
	setY(y);
	// The direction is not normalised: it is the velocity in units per second, so (3, 0) moves 3
	// units right each second.
	direction = new Vector2(dirX, dirY);
	alive = 0;
    }
    
    @Override
    public void act(float delta) {
	alive += delta;	
	setX(getX() + direction.x*delta);
	setY(getY() + direction.y*delta);
	
	if (GameScreen.guy.getRect().contains(getX(), getY())) {
	    GameScreen.guy.die();
	}
		
	// With ttl at 20, a shot lives 20 seconds of accumulated delta.
	if (alive >= ttl) {
	    destroy();
	}
    }
    
    public void draw(SpriteBatch batch, float parentAlpha) {		
	int w = region.getRegionWidth();
	int h = region.getRegionHeight();
	//draw from middle
	batch.draw(region, getX() - w/2, getY() - h/2, 0, 0, w, h, getScaleX(), getScaleY(), getRotation());
    }

    public void reset() {
	
    }
    
    public void destroy() {
	remove();
        Bullet.pool.free(this);
    }
}
