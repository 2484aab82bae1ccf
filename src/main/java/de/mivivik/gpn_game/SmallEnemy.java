/*
 * Pooled enemy that walks toward GameScreen.guy at start_speed scaled by
 * GameScreen.enemy_speed_multiplier. It dies from a sword hit or from contact, which also kills
 * the guy, then plays its death animation before returning to the pool. It reuses its vector and
 * rectangle fields instead of allocating new ones each frame. die awards 8 XP and 5 points.
 */
package de.mivivik.gpn_game;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;

public class SmallEnemy extends Actor implements Pool.Poolable {

	public static Pool<SmallEnemy> pool = new Pool<SmallEnemy>() {
		protected SmallEnemy newObject () {
			return new SmallEnemy();
		}
	};

	/**
	 * A 4 by 4 hitbox, re-centred on the position in each act.
	 */
	Rectangle rect = new Rectangle(0f, 0f, 4f, 4f);

	TextureRegion region;
	float time;
	float timeSinceDeath;
	boolean isDead;
	
	float start_speed = 4f;
	float speed = 0f;
	
	public void init(float x, float y) {
		region = Assets.small_enemy;
		setPosition(x, y);
		time = 0;
		isDead = false;
	}

	public SmallEnemy() {
	}
	
	/**
	 * Nothing to clear here, because init sets all per-life state.
	 */
	public void reset() {
		
	}

	Vector2 to_guy = new Vector2();
	Vector2 center = new Vector2();
	
	static final Vector2 displacement = new Vector2(1, 1);

	private void destroy() {
		remove();
		pool.free(this);
	}
	
	@Override
	public void act(float delta) {
		// Example: a multiplier of 1.5 gives 6 units per second.
		speed = start_speed * GameScreen.enemy_speed_multiplier;
		if (isDead) {
			timeSinceDeath += delta;
			
			if (Assets.enemy_death_small.isAnimationFinished(timeSinceDeath))
				destroy();
			region = Assets.enemy_death_small.getKeyFrame(timeSinceDeath);
			
			// Dead enemies skip movement and collision while the death animation plays.
			return;
		}
		
		to_guy.x = GameScreen.guy.getX() - this.getX();
		to_guy.y = GameScreen.guy.getY() - this.getY();

		// normalise
		to_guy.nor();
		
		setPosition(this.getX() + (to_guy.x * speed)*delta,
					this.getY() + (to_guy.y * speed)*delta);
		
		center.x = this.getX();
		center.y = this.getY();
		rect.x = this.getX() - rect.getWidth()/2f;
		rect.y = this.getY() - rect.getHeight()/2f;
		// The enemy dies when the value returned for the sword segment and a 16-unit circle around
		// its centre is below half the sword width.
		if (GameScreen.guy.isSwordWielded() && 
				Intersector.intersectSegmentCircleDisplace(GameScreen.guy.sword_begin, GameScreen.guy.sword_end,
						center, 16f, displacement) < GameScreen.guy.sword_width/2f) {
			this.die();
			return;
		}

		if (rect.overlaps(GameScreen.guy.getRect())) {
			this.die();
			GameScreen.guy.die();
			return;
		}

		time += delta;
		
		// The looped walk frame follows time, which advances only while the enemy is alive.
		region = Assets.small_enemy_walk.getKeyFrame(time, true);
	}

	public void draw(SpriteBatch batch, float parentAlpha) {
		
		int w = region.getRegionWidth();
		int h = region.getRegionHeight();
		
		batch.draw(region, this.getX() - w/2, this.getY() - h/2, 0, 0, w, h, getScaleX(), getScaleY(), getRotation());
	}

	void die() {
		if (isDead)
			return;
		
		// Moves the corpse behind other actors so its death animation draws underneath.
		this.toBack();
		Assets.enemy_death_sound.play();
		GameScreen.guy.gainXP(8);
		
		GameScreen.score += 5;
		
		isDead = true;
		timeSinceDeath = 0;
	}
}
