/*
 * Draws one texture region stretched over the whole stage from the origin, with no per-frame
 * behaviour.
 */
package de.mivivik.gpn_game;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class BackgroundActor extends Actor {
    TextureRegion bgimage; 
    
    public BackgroundActor(TextureRegion tr) {
	bgimage = tr;
    }
    
    @Override
    public void act(float delta) {
	    
    }
    
    public void draw(SpriteBatch batch, float parentAlpha) {
            // Width and height are set to the stage size with scale 1 and no rotation, so the
            // image fills the stage whatever its pixel size.
            batch.draw(bgimage, 0, 0, 0, 0, getStage().getWidth(), getStage().getHeight(), 1, 1, 0);
    }
    
}
