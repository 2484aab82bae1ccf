/*
 * Builds a random 32 by 32 grid of 16-pixel tiles from three atlas regions, draws it through the
 * stage camera and answers collision queries for the guy. The constructor runs create, which fills
 * one tile layer and builds the renderer. Movement code then calls isObstructed with a proposed
 * position. That method turns the corners of the guy's box into tile indices and asks isFree about
 * each, and the tile ids set in create decide what passes.
 */
package de.mivivik.gpn_game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapLayers;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapRenderer;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.maps.tiled.tiles.StaticTiledMapTile;

public class TiledBackground {
    /**
     * Holds the generated layer; isObstructed casts every layer to TiledMapTileLayer, so only tile
     * layers may be added.
     */
    private TiledMap map;
    private TiledMapRenderer renderer;
    private OrthographicCamera camera;

    public TiledBackground() {
        create();
    }

    public void create() {
        float w = Gdx.graphics.getWidth();
        float h = Gdx.graphics.getHeight();

        TextureRegion grass_tex = Assets.game_atlas.findRegion("grass_tile");
        TextureRegion floor_tex = Assets.game_atlas.findRegion("flower_tile");
        TextureRegion wall_tex = Assets.game_atlas.findRegion("tall_grass_tile");

        map = new TiledMap();

        MapLayers layers = map.getLayers();
        for (int l = 0; l < 1; l++) {
            TiledMapTileLayer layer = new TiledMapTileLayer(32, 32, 16, 16);
            for (int x = 0; x < layer.getWidth(); x++) {
                for (int y = 0; y < layer.getHeight(); y++) {
                    // One draw per cell picks its kind. Below 0.5 on an interior cell gives grass,
                    // below 0.55 with x and y above zero gives floor, and anything else gives
                    // wall. So column 0 and row 0 always block, and about 45 percent of interior
                    // cells are walls.
                    double rand = Math.random();
                    TiledMapTileLayer.Cell cell = new TiledMapTileLayer.Cell();
                    if (rand < 0.5 && x > 0 && y > 0 && x < layer.getWidth() - 1 && y < layer.getHeight() - 1) {
                        StaticTiledMapTile tile = new StaticTiledMapTile(grass_tex);
                        tile.setBlendMode(TiledMapTile.BlendMode.NONE);
                        // isFree lets the guy pass TILE_GRASS only; TILE_FLOOR and TILE_WALL block.
                        tile.setId(Constants.TILE_GRASS);
                        cell.setTile(tile);
                    } else if (rand < 0.55 && x > 0 && y > 0 && x < layer.getWidth() && y < layer.getHeight()) {
                        StaticTiledMapTile tile = new StaticTiledMapTile(floor_tex);
                        tile.setBlendMode(TiledMapTile.BlendMode.NONE);
                        cell.setTile(tile);
                        cell.getTile().setId(Constants.TILE_FLOOR);
                    } else {
                        StaticTiledMapTile tile = new StaticTiledMapTile(wall_tex);
                        tile.setBlendMode(TiledMapTile.BlendMode.NONE);
                        cell.setTile(tile);
                        cell.getTile().setId(Constants.TILE_WALL);
                    }
                    // Every cell gets a tile, which lets isFree read getCell(x, y).getTile() for
                    // any in-range index.
                    layer.setCell(x, y, cell);
                }
            }
            layers.add(layer);
        }

        renderer = new OrthogonalTiledMapRenderer(map);
    }

    boolean isObstructed(float pX, float pY) {
        MapLayers layers = map.getLayers();
        for (int l = 0; l < layers.getCount(); l++) {

            TiledMapTileLayer layer = (TiledMapTileLayer) layers.get(l);
            // With 16-pixel tiles, pY 20 and a guy 10 high give downY 1 and upY floor(30/16) = 1,
            // so both vertical edges fall in row 1.
            int downY = (int) Math.floor(pY / layer.getTileHeight());
            int upY = (int) Math.floor((pY + GameScreen.guy.getHeight()) / layer.getTileHeight());

            int leftX = (int) Math.floor(pX / layer.getTileWidth());
            int rightX = (int) Math.floor((pX + GameScreen.guy.getWidth()) / layer.getTileWidth());

            // all four corners of the guy must be on free tiles
            boolean free = isFree(leftX, upY, layer);
            free &= isFree(leftX, downY, layer);
            free &= isFree(rightX, upY, layer);
            free &= isFree(rightX, downY, layer);
            // Any layer with a blocked corner reports obstruction at once.
            if (!free) return true;
        }
        return false;
    }

    public void render(GameScreen screen) {
        OrthographicCamera cam = (OrthographicCamera) screen.stage.getCamera();
        // The view is set from the stage camera on every call, so the map follows the camera as it
        // moves.
        renderer.setView(cam);
        renderer.render();
    }

    public boolean isFree(int x, int y, TiledMapTileLayer layer) {
        // Indices outside the grid count as free, so only tiles the box still covers can stop it.
        if (x < 0 || y < 0 || x >= layer.getWidth() || y >= layer.getHeight()) return true;
        int id = layer.getCell(x, y).getTile().getId();
        if (id == Constants.TILE_FLOOR || id == Constants.TILE_WALL) return false;
        return true;
    }
}
