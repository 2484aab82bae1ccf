/*
 * A pickup that stays where it was placed and gives the player one bullet when their rectangles
 * overlap, then removes itself from the stage. Its image lies below and to the left of its
 * position.
 */
package de.mivivik.gpn_game;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class BulletAmmunition extends Actor {
    
    private Rectangle rect = new Rectangle(0, 0, 8, 8);
    
    public BulletAmmunition(float x, float y) {
	setX(x);
	setY(y);
    }
    
        @Override
    public void act(float delta) {
	// Offsets by the full region size, as draw does, so the fixed 8×8 box starts at the image's
	// lower-left corner.
	rect.x = getX() - Assets.bullet_ammunition.getRegionWidth();
	rect.y = getY() - Assets.bullet_ammunition.getRegionHeight();
	
	if (GameScreen.guy.getRect().overlaps(rect)) {
	    GameScreen.guy.addBullet();
	    
	    remove();
	}
    }

    public void draw(SpriteBatch batch, float parentAlpha) {
	int w = Assets.bullet_ammunition.getRegionWidth();
	int h = Assets.bullet_ammunition.getRegionHeight();
	batch.draw(Assets.bullet_ammunition, getX() - w, getY() - h, 0, 0, w, h, getScaleX(), getScaleY(), getRotation());
    }
    
}
