/*
 * Main menu with an animated title. The background fades in, the sword slides in from the left,
 * the title drops from above and the buttons slide into place. New Game starts a GameScreen, and
 * Quit or Escape exits. show builds the stage and starts the looping intro music; resize relies on
 * bg, which show creates, and libGDX's Game.setScreen calls show before resize. hide stops the
 * music.
 */
package de.mivivik.gpn_game;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.esotericsoftware.tablelayout.Cell;

public class MainMenuScreen implements Screen {

	private GpnGame game;
	private Stage stage;
    private Table buttonTable;
    Image bg;
	
	public MainMenuScreen(GpnGame game) {
		this.stage = new Stage();
		this.game = game;
	}

	
	@Override
	public void render(float delta) {

		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		stage.draw();
		stage.act();
	}


	@Override
	public void resize(int width, int height) {
		// A 400 by 300 virtual viewport that keeps the aspect ratio; the background is stretched
		// to the stage width and placed with its top edge 32 units below the stage top.
		stage.setViewport(400, 300, true);
		
		bg.setWidth(stage.getWidth());
		bg.setY(stage.getHeight() - bg.getHeight() - 32);
	}

	@Override
	public void show() {
		Assets.intro_music.play();
		Assets.intro_music.setLooping(true);

		Gdx.input.setInputProcessor(stage);

        // background
		bg = new Image(new TextureRegionDrawable(Assets.title_background));
		bg.setScaling(Scaling.stretchX);
		// Hidden and set to alpha 0 before being made visible, so it fades in over 1.5 s after a
		// 0.5 s delay instead of flashing.
		bg.setVisible(false);
        bg.addAction(sequence(alpha(0), visible(true), delay(0.5f), fadeIn(1.5f)));

        stage.addActor(bg);

        // main table containing sword and button table
        Table table = new Table();
        table.setFillParent(true);
        stage.addActor(table);

        // sword
        Image sword_image = new Image(new TextureRegionDrawable(Assets.large_sword));
        sword_image.setScaling(Scaling.none);
        sword_image.setVisible(false);
        // Jumps 600 units left, off its layout position, then after 0.5 s slides back over 1 s.
        sword_image.addAction(sequence(moveBy(-600, 0), visible(true), delay(0.5f), moveBy(600, 0, 1f)));
        
        Image title_image = new Image(new TextureRegionDrawable(Assets.title));
        title_image.setVisible(false);
        title_image.setScaling(Scaling.none);
        // Moves up 490, then down 500 over 1 s, ending 10 units below its layout position.
        title_image.addAction(sequence(moveBy(0, 490), visible(true), moveBy(0, -500, 1f)));
        
        // The stack overlays the title on the sword in a single top cell.
        table.stack(sword_image, title_image).expandX().expandY().top().padTop(32);
                
        table.row();

        // buttons
        buttonTable = new Table();
        table.add(buttonTable).top().padBottom(64);
        buttonTable.setVisible(false);
        // Appears after 1 s, 40 units above its place, then slides down 40 over 0.5 s.
        buttonTable.addAction(sequence(delay(1f), moveBy(0, 40), visible(true), parallel(moveBy(0, -40, 0.5f), fadeIn(0.5f))));



        addButton("New Game", new ChangeListener() {
            @Override
            public void changed (ChangeEvent event, Actor actor) {
            	game.setScreen(new GameScreen(game));
            }
        });
        
        addButton("Quit", new ChangeListener() {
            @Override
            public void changed (ChangeEvent event, Actor actor) {
            	Gdx.app.exit();
            }
        });
        
		// Escape quits the game
		stage.addListener(new InputListener() {
			@Override
			public boolean keyDown(InputEvent event, int keycode) {
				if (keycode == Keys.ESCAPE) {
					Gdx.app.exit();
				}
				
				return super.keyDown(event, keycode);
			}
		});

	}

    /**
     * Buttons go into buttonTable, one per row, with 8 units of bottom padding.
     */
    public Cell addButton (String label, ChangeListener listener) {
        TextButton button = new TextButton(label, new TextButtonStyle(new NinePatchDrawable(Assets.button_up), null, null, Assets.defaultFont));
        button.addListener(listener);
        Cell cell = buttonTable.add(button).padBottom(8);
        buttonTable.row();
        return cell;
    }

	@Override
	public void hide() {
		// Stops the looping music so it does not continue on the next screen.
		Assets.intro_music.stop();
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}
	

	@Override
	public void dispose() {
	}

}
