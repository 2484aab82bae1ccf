/*
 * A pooled projectile that flies straight, kills each big or small enemy whose rectangle its
 * circle overlaps, and returns itself to the pool after 11 seconds. Callers obtain one from pool,
 * call init and add it to a stage; destroy removes and frees it. A hit does not stop it, and
 * keyboard enemies are never checked.
 */
package de.mivivik.gpn_game;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;

public class GunProjectile extends Actor implements Pool.Poolable {

	public static Pool<GunProjectile> pool = new Pool<GunProjectile>() {
		@Override
		protected GunProjectile newObject() {
			return new GunProjectile();
		}
	};

	Circle circle = new Circle(0, 0, 3);
	Vector2 direction;
	float animation_timer = 0;
	float speed = 15;
	float alive;
	float ttl = 11; // time to live in Sekunden

	@Override
	public void reset() {

	}

	public void destroy() {
		remove();
		pool.free(this);
	}

	/**
	 * init, not the empty reset, prepares each reuse; the hit radius scales with relSize, so 2
	 * gives 6.
	 */
	public void init(float x, float y, float dx, float dy, float relSize) {
		setPosition(x, y);
		setScale(relSize);
		direction = new Vector2(dx, dy);
		circle.radius = 3 * relSize;
		alive = 0;
	}

	@Override
	public void act(float delta) {
		animation_timer += delta;
		alive += delta;
		// direction is used as given, so the speed is 15 times its length: (2, 0) moves 30 units
		// per second.
		setX(getX() + direction.x * delta * speed);
		setY(getY() + direction.y * delta * speed);

		circle.setPosition(getX(), getY());
		for (Actor act : getStage().getActors()) {
			if (act instanceof BigEnemy) {
				BigEnemy t = (BigEnemy) act;
				if (Intersector.overlaps(circle, t.rect)) {
					t.die();
				}
			}

			if (act instanceof SmallEnemy) {
				SmallEnemy t = (SmallEnemy) act;
				if (Intersector.overlaps(circle, t.rect)) {
					t.die();
				}
			}

		}

		if (alive >= ttl)
			destroy();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		TextureRegion region = Assets.gun_projectile
				.getKeyFrame(animation_timer, true);
		int w = region.getRegionWidth();
		int h = region.getRegionHeight();
		batch.draw(region, getX() - w / 2, getY() - h / 2, 0, 0, w, h,
				getScaleX(), getScaleY(), getRotation());
	}
}
