/*
 * Starts the game by handing control to the loading screen.
 */
package de.mivivik.gpn_game;

import com.badlogic.gdx.Game;

//
//Hauptspielklasse
//
public class GpnGame extends Game {

	// loading screen
	@Override
	public void create() {
		setScreen(new LoadingScreen(this));
	}
}
