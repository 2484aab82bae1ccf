/*
 * Pooled enemy that walks toward GameScreen.guy and carries a one-digit word the player can type
 * to kill it once it is close enough for its tag to show. Each act moves it, updates show_tag, and
 * checks for a sword hit and for body contact. die awards XP and score and starts the death
 * animation, after which destroy removes it from the stage and returns it to the pool. init must
 * run after the object is taken from the pool, and reset clears typing progress.
 */
package de.mivivik.gpn_game;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;

import java.util.Random;

public class KeyboardEnemy extends Actor implements Pool.Poolable {

	public static Pool<KeyboardEnemy> pool = new Pool<KeyboardEnemy>() {
		protected KeyboardEnemy newObject () {
			return new KeyboardEnemy();
		}
	};

	TextureRegion region;
	float time;
	float timeSinceDeath;
	public boolean isDead;
	String secretWord;
	int currentChar = 0;
	boolean show_tag;

	public static Random rng = new Random();

	char[] text;

	/**
	 * Shared scratch vector passed to the intersection call by every instance.
	 */
	static final Vector2 displacement = new Vector2(1, 1);

	public void init(float x, float y) {
		region = Assets.game_atlas.findRegion("keyboard_enemy");
		setPosition(x, y);
		time = 0;

		String characters = "1234567890";
		// With a length of 1, the word is a single random digit.
		int wordLength = 1;

		text = new char[wordLength];
		for (int i=0; i<wordLength; ++i)
			text[i] = characters.charAt(rng.nextInt(characters.length()));
		secretWord = new String(text);
		
		isDead = false;
	}

	public KeyboardEnemy() {
	}

	private void destroy() {
		remove();
		pool.free(this);
	}

	@Override
	public void act(float delta) {

		if (isDead) {
			timeSinceDeath += delta;
			if (Assets.enemy_death_bomb.isAnimationFinished(timeSinceDeath))
				destroy();
							
			region = Assets.enemy_death_bomb.getKeyFrame(timeSinceDeath);
		}
		
		if (!isDead) {
			// A fixed 8 units per second, not scaled by GameScreen.enemy_speed_multiplier.
			float speed = 8;
	
			Vector2 to_guy = new Vector2(GameScreen.guy.getX() - this.getX(), GameScreen.guy.getY() - this.getY());
			float distance2 = to_guy.len2();
			to_guy.nor();
	
			setPosition(this.getX() + (to_guy.x * speed)*delta,
						this.getY() + (to_guy.y * speed)*delta);
			
			float displayed_height = ((OrthographicCamera)getStage().getCamera()).zoom * getStage().getHeight();
			// The tag is shown when distance squared is below displayed_height squared / 2.5,
			// which means a distance below about 0.63 of the visible height. For a zoom of 1 and a
			// stage 300 high, the limit is about 190 units.
			show_tag = (distance2 < displayed_height*displayed_height / 2.5f);
		}
		
		// check for collision with sword, which will kill the enemy
		Rectangle rect = new Rectangle(0f, 0f, 8, 8);
		Vector2 center = new Vector2();
		center.x = this.getX();
		center.y = this.getY();
		rect.x = this.getX() - 4;
		rect.y = this.getY() - 4;
		if (GameScreen.guy.isSwordWielded() && 
				Intersector.intersectSegmentCircleDisplace(GameScreen.guy.sword_begin, GameScreen.guy.sword_end,
						center, 16f, displacement) < GameScreen.guy.sword_width/2f) {
			this.die();
			return;
		}

		// Touching the guy kills both the enemy and the guy.
		if (!isDead && rect.overlaps(GameScreen.guy.getRect())) {
			this.die();
			GameScreen.guy.die();
			return;
		}

		time += delta;
		super.act(delta);
	}
	public void draw(SpriteBatch batch, float parentAlpha) {
		
		
		int w = region.getRegionWidth();
		int h = region.getRegionHeight();		
				
		batch.draw(region, this.getX() - w/2, this.getY() - h/2, 0, 0, w, h, getScaleX(), getScaleY(), getRotation());
	}

	
	/**
	 * Returns true only when the tag is shown and the character matches the next expected one;
	 * completing the word kills the enemy.
	 */
	public boolean receiveChar(char character) {
		if (!show_tag)
			return false;
		
		// Once the word is complete, further characters are rejected.
		if (currentChar >= secretWord.length())
			return false;
		
		if (secretWord.charAt(currentChar) == character) {
			currentChar++;
			if (currentChar == secretWord.length()) {
				die();
			}
			return true;
		}
		else {
			return false;
		}
	}
	
	void die() {
		if (isDead)
			return;
		
		GameScreen.guy.gainXP(16);

		GameScreen.score += 50;
		isDead = true;
		timeSinceDeath = 0;
		
		GameScreen.shake_screen(2);
		
		Assets.explosion.play();
	}
	
	/**
	 * Called by the pool on free, so a reused enemy starts again at the first character; the other
	 * fields are set by init.
	 */
	public void reset() {
		currentChar = 0;
	}
	
}
