/*
 * Shows a "loading ..." label while Assets loads, then switches to the main menu. show() starts
 * Assets.autoload, each render steps Assets.update, and once that returns true Assets.finish runs
 * before MainMenuScreen is created.
 */
package de.mivivik.gpn_game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class LoadingScreen implements Screen {

	private GpnGame game;
	private Stage stage;
	
	public LoadingScreen(GpnGame game) {
		this.stage = new Stage();
		this.game = game;
	}
	
	@Override
	public void render(float delta) {

		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		stage.draw();
		stage.act();

		// finish runs before the menu is built because the menu's show reads Assets fields.
		if (Assets.update()) {
			Assets.finish();
			game.setScreen(new MainMenuScreen(game));
		}
		
	}

	@Override
	public void resize(int width, int height) {
		// Fixed virtual size, keeping the aspect ratio.
		stage.setViewport(Constants.VIEWPORT_WIDTH, Constants.VIEWPORT_HEIGHT, true);
	}

	@Override
	public void show() {
    	Table table = new Table();
    	table.setFillParent(true);
    	
    	Label label = new Label("loading ...", new LabelStyle(Assets.defaultFont, Color.WHITE));
    	table.add(label);
    	stage.addActor(table);
    	
    	Assets.autoload();
	}

	@Override
	public void hide() {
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
