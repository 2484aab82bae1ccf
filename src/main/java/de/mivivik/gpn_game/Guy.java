/*
 * The player actor: holds level, XP, bullets and sword state, and routes typed characters to
 * keyboard enemies. act either plays the death animation and then asks the screen to end the game,
 * or advances the sword swing and walking animation and re-centres the hit box. swingSword and
 * swingSwordDegree start a swing that act turns downward in angle until the stop angle; draw shows
 * the blade only while it moves. gainXP raises levels, and each level lengthens the sword.
 */
package de.mivivik.gpn_game;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;

public class Guy extends Group {
	
	/**
	 * Distance from the player's centre to the sword's hilt, also the length sword_pos is scaled
	 * to.
	 */
	private static final float sword_zoom_distance = 3;
	float velocity_x = 0;
	float velocity_y = 0;
	private TextureRegion region;
	private NinePatch sword_patch;
	private boolean right_button_pressed = false;

	private float swingStartAngle = 1;
	private float swingStopAngle = 0;
	float sword_width = 8;
	/**
	 * Blade length drawn right now; it shrinks near the end of a swing.
	 */
	float sword_height = 0;
	/**
	 * Full blade length; grows by 8 per level and sets the screen's zoom target.
	 */
	float sword_length = 16;
	private float swingSpeed = 7;
	private float sword_angle;
	private float target_sword_angle;
	public int bullet_count;

	/**
	 * 5 by 7 hit box, re-centred on the player in each act.
	 */
	private Rectangle rect = new Rectangle(0, 0, 5, 7);
	
	private boolean dead = false;
	private float animation_timer;
	private float gun_animation_timer = 0;
	private GameScreen screen;
	Vector2 sword_begin = new Vector2(0, 0);
	Vector2 sword_end = new Vector2(0, 0);
	Vector2 sword_pos = new Vector2(0,sword_zoom_distance);
	Vector2 target_sword_pos = new Vector2(0,sword_zoom_distance);
	
	// Animationen
	Animation walkingAnimation;
	float walkingAnimationTimer;

	private float kbenemy_timer;
	public int xp = 0;
	public int xp_current_level = 0;
	/**
	 * Doubles on every level up: 64, 128, 256 and so on.
	 */
	public int xp_next_level = 64;
	public int current_level = 1;
	final float speed = 32f;
	private KeyboardEnemy active_kbenemy = null;
	float click_x = 0;
	float click_y = 0;
	

	Guy(GameScreen screen) {
		// 7π/4 with start and stop equal, so no swing runs and no sword is drawn at first.
		sword_angle = (float) (Math.PI * 3 / 2 + Math.PI * 1 / 4);
		swingStartAngle = sword_angle;
		swingStopAngle = sword_angle;
		sword_patch = Assets.game_atlas.createPatch("sword");
		region = Assets.game_atlas.findRegion("guy");
		walkingAnimation = Assets.guy_walk_right;

		setTouchable(Touchable.enabled);
		this.screen = screen;
		bullet_count = 5;
	}
	
	/**
	 * Scales the pointer vector to length 3, e.g. (30, 40) becomes (1.8, 2.4).
	 */
	public void mouse_move(float dx, float dy){
		sword_pos.x = dx; sword_pos.y = dy;
		sword_pos.nor().scl(sword_zoom_distance);
	}

	protected void attack_keyboard_enemy(char character) {
		// Once a keyboard enemy has accepted a character, all input goes to it until it is dead;
		// back from the pool, its reset() has rewound currentChar.
		if (active_kbenemy != null && !active_kbenemy.isDead && active_kbenemy.currentChar > 0) {
			active_kbenemy.receiveChar(character);
			return;
		}

		// Otherwise the first keyboard enemy on the stage that accepts the character becomes the
		// active one.
		for (Actor actor : getStage().getActors()) {
			if (actor instanceof KeyboardEnemy) {
				KeyboardEnemy kb_enemy = (KeyboardEnemy) actor;
				if (kb_enemy.receiveChar(character)) {
					active_kbenemy = kb_enemy;
					kbenemy_timer = 0f;
					break;
				}
			}
		}
	}

	public Rectangle getRect() {
		return rect;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void act(float delta) {
		animation_timer += delta;
		if (right_button_pressed)
			gun_animation_timer += delta;

		kbenemy_timer += delta;

		// While dead only the death animation advances; sword, walking frames and hit box stay as
		// they were.
		if (dead) {
			if (Assets.guy_death.isAnimationFinished(animation_timer)) {
				screen.on_game_over();
			}
			region = Assets.guy_death.getKeyFrame(animation_timer);
			return;
		}

		float diff = sword_angle - swingStopAngle;
		sword_angle -= delta * swingSpeed;
		float new_diff = sword_angle - swingStopAngle;
		// The swing ends when the angle crosses the stop angle and the gap's sign flips. At rest
		// the gap is 0, so the sign goes from 0 to negative and the angle snaps straight back,
		// keeping the sword still.
		if (Math.signum(diff) != Math.signum(new_diff)) {
			sword_angle = swingStopAngle;
		}

		if (sword_angle != swingStopAngle) {
			// Both distances run downward, wrapped into [0, 2π), so a swing past 0 measures right.
			float max_diff = (swingStartAngle - swingStopAngle + 2 * (float) Math.PI) % (2 * (float) Math.PI);
			// diff is taken before this frame's step; the share already swung is raised to the
			// 16th power, so the blade stays near full length and collapses only at the end: 95%
			// done gives 0.95^16 ≈ 0.44, leaving 56%.
			float factor = ((diff + 2 * (float) Math.PI) % (2 * (float) Math.PI)) / max_diff;
			factor = 1 - factor;
			factor = (float) Math.pow(factor, 16);
			sword_height = sword_length - sword_length * factor;
		}

		// Keeping the angle within 0 to 2π lets a swing that passes 0 carry on from just under 2π
		// until it crosses the stop angle.
		if (sword_angle > 2 * (float) Math.PI)
			sword_angle -= 2 * (float) Math.PI;
		if (sword_angle < 0)
			sword_angle += 2 * (float) Math.PI;

		// Walking animation
		walkingAnimationTimer += delta;
		region = walkingAnimation.getKeyFrame(walkingAnimationTimer, true);

		rect.x = getX() - rect.getWidth() / 2;
		rect.y = getY() - rect.getHeight() / 2;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		int w = region.getRegionWidth();
		int h = region.getRegionHeight();
		batch.setColor(1,1,1,parentAlpha);
		batch.draw(region, getX() - w / 2, getY() - h / 2, 0, 0, w, h,
				getScaleX(), getScaleY(), getRotation());

		if (dead)
			return;
		// Angle 0 points along +y and larger angles turn counter-clockwise; the hilt sits 3 units
		// out and the tip sword_height beyond it.
		float sword_pos_x = -MathUtils.sin(sword_angle) * sword_zoom_distance;
		float sword_pos_y = MathUtils.cos(sword_angle) * sword_zoom_distance;
		float sword_tip_x = -MathUtils.sin(sword_angle) * (sword_zoom_distance+sword_height);
		float sword_tip_y = MathUtils.cos(sword_angle) * (sword_zoom_distance+sword_height);
		if (isSwordWielded()) {
			// The blade's ends are stored in stage coordinates.
			sword_begin = localToStageCoordinates(new Vector2(sword_pos_x,
					sword_pos_y));
			sword_end = localToStageCoordinates(new Vector2(sword_tip_x,
					sword_tip_y));
			Matrix4 transform = batch.getTransformMatrix();
			// The copy keeps the untouched matrix, as translate and rotate change the batch's
			// matrix in place; setting it back keeps later actors from being drawn rotated.
			Matrix4 orig = transform.cpy();
			transform
					.translate(getX() + sword_pos_x, getY() + sword_pos_y, 0)
					.rotate(0, 0, 1, MathUtils.radiansToDegrees
							* sword_angle);
			batch.setTransformMatrix(transform);
			
			// Drawn from the hilt along the rotated +y axis, centred across its width.
			sword_patch.draw(batch, -sword_width / 2, 0f, sword_width,
					sword_height);
			batch.setTransformMatrix(orig);
		}
	}

	void die() {
		// Later calls do nothing; the first restarts animation_timer so the death animation plays
		// from its first frame.
		if (dead)
			return;

		dead = true;
		animation_timer = 0;
		Assets.explosion.play();
	}

	public void grow_sword(){
		Assets.upgrade_sound.play();
		sword_length += 8;
		sword_width += 4;
	}

	public boolean isSwordWielded() {
		if (sword_angle != swingStopAngle) {
			return true;
		} else {
			return false;
		}
	}

	public void gainXP(float xp) {
		// The float is added to the int field with truncation; the loop lets one gain pass several
		// levels, e.g. 200 XP from 0 crosses 64 and 128, ending at level 3 with next threshold 256
		// and the sword grown twice.
		this.xp += xp;
		while (this.xp >= xp_next_level) {
			++current_level;
			xp_current_level = xp_next_level;
			xp_next_level *= 2;
			grow_sword();
		}
	}

	public void addBullet() {
		// Starts at 5 in the constructor and never exceeds Constants.MAX_BULLET_COUNT.
		if (bullet_count < Constants.MAX_BULLET_COUNT) {
			++bullet_count;
		}
	}

	/**
	 * Takes degrees counted counter-clockwise from +x, as the ring direction is, and wraps each
	 * into 0 to 360.
	 */
	public void swingSwordDegree(float start, float end) {
		while (start > 360) {
			start -= 360;
		}
		while (start < 0) {
			start += 360;
		}

		while (end > 360) {
			end -= 360;
		}

		while (end < 0) {
			end += 360;
		}

		// Umwandlung in Radian
		float st_rad = (float) Math.PI / 180 * start;
		// Subtracting π/2 converts to draw's convention, where 0 points up: ring angle 0 becomes
		// -π/2, swingSword shifts it to 3π/2, and draw then points the blade along +x.
		st_rad -= (float) Math.PI / 2;
		float en_rad = (float) Math.PI / 180 * end;
		en_rad -= (float) Math.PI / 2;
		swingSword(st_rad, en_rad);
	}

	public void swingSword(float startAngle, float stopAngle) {
		// Values from swingSwordDegree are at least -π/2, so one shift of 2π brings them into
		// range.
		if (startAngle < 0)
			startAngle += 2 * (float) Math.PI;
		if (stopAngle < 0)
			stopAngle += 2 * (float) Math.PI;

		sword_angle = startAngle;
		swingStartAngle = startAngle;
		swingStopAngle = stopAngle;
		// The blade starts at full length; act shortens it as the swing nears its end.
		sword_height = sword_length;
	}
}
