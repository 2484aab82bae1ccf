/*
 * Test actor that draws the looping "cat" animation from the game atlas at its position, at 0.1 s
 * per frame, advancing time in act. The constructor also fetches a "guy" region and the explosion
 * sound from Assets.manager, so those assets must be loaded before construction.
 */
package de.mivivik.gpn_game;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class TestActor extends Actor {

	float time;
	
	Animation anim;
	private TextureRegion region;
	
	float posX;
	
	Sound sound;
	
	public TestActor() {
		TextureAtlas atlas = Assets.manager.get("atlases/game.atlas");
		
		region = atlas.findRegion("guy");
		anim = new Animation(0.1f, atlas.findRegions("cat"));
		
		time = 0;
		
		sound = Assets.manager.get("sounds/explosion.wav");
	}

	@Override
	public void act(float delta) {
		time += delta;
		
		posX += delta*5;
	}
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		TextureRegion tr = anim.getKeyFrame(time, true);
		batch.draw(tr, this.getX(), this.getY());
	}
	
}
