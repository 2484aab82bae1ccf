/*
 * Compile-time values for the viewport size, window title, tile type codes and the bullet cap.
 */
package de.mivivik.gpn_game;

public class Constants {
	public static final int VIEWPORT_WIDTH = 800;
	public static final int VIEWPORT_HEIGHT = 600;
	
	public static final String TITLE = "GPN13 GAME";
	
	public static final int TILE_GRASS = 0;
	public static final int TILE_FLOOR = 1;
	public static final int TILE_WALL = 2;
	
	public static final int MAX_BULLET_COUNT = 5;
}
