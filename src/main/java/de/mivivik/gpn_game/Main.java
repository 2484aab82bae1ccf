/*
 * Builds a window configuration from the title and viewport size in Constants, then starts the
 * LWJGL application with a new GpnGame.
 */
package de.mivivik.gpn_game;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;

public class Main {
	public static void main(String[] args) {
		LwjglApplicationConfiguration cfg = new LwjglApplicationConfiguration();
		cfg.title = Constants.TITLE;
		cfg.width = Constants.VIEWPORT_WIDTH;
		cfg.height = Constants.VIEWPORT_HEIGHT;
		new LwjglApplication(new GpnGame(), cfg);
	}
}
