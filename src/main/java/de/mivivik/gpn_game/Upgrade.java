/*
 * Pickup actor that grows the guy's sword when his rectangle touches it, then takes itself off the
 * stage.
 */
package de.mivivik.gpn_game;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class Upgrade extends Actor {
    private Rectangle rect = new Rectangle(0, 0, 8, 8);

    public Upgrade(float x, float y) {
        setX(x);
        setY(y);
    }

    @Override
    public void act(float delta) {
        // The 8 by 8 hit box is shifted left and down by the region size, as draw shifts the
        // sprite; at (100, 100) with an 8 by 8 region it spans 92 to 100.
        rect.x = getX() - Assets.upgrade.getRegionWidth();
        rect.y = getY() - Assets.upgrade.getRegionHeight();

        if (GameScreen.guy.getRect().overlaps(rect)) {
            Assets.upgrade_sound.play();
            GameScreen.guy.grow_sword();
            // Once removed, the stage no longer calls act on it, so the pickup fires once.
            remove();
        }
    }

    public void draw(SpriteBatch batch, float parentAlpha) {
        int w = Assets.upgrade.getRegionWidth();
        int h = Assets.upgrade.getRegionHeight();
        batch.draw(Assets.upgrade, getX() - w, getY() - h, 0f, 0f, w, h, getScaleX(), getScaleY(), getRotation());
    }
}
