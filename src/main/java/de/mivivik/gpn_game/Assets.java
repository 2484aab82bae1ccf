/*
 * Holds the game's shared art, fonts, sounds and music as static fields, filled in two phases
 * through one AssetManager. autoload queues the files in a fixed set of folders, choosing each
 * asset type from the folder and extension, and reads the word list. update is then called
 * repeatedly until it reports that the queue is done. Only after that may finish run: it takes the
 * atlas, sounds and music out of the manager and cuts regions and animations from the atlas into
 * the fields the actors read. Those fields stay null until finish has run.
 */
package de.mivivik.gpn_game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

public class Assets {
    /**
     * One manager for every queued asset; defaultFont is libGDX's built-in font, created at once
     * rather than through the manager.
     */
    public static AssetManager manager = new AssetManager();
    public static BitmapFont defaultFont = new BitmapFont();
    public static TextureAtlas game_atlas; 
    
    public static NinePatchDrawable button_up;
    
    public static Animation guy_death;
    public static Animation enemy_death;
    public static Animation enemy_death_bomb;
    public static Animation enemy_death_small;
    public static Animation enemy_death_big;
    public static Animation gun_projectile;
    public static Animation gun;
    public static Animation guy_walk_left;
    public static Animation guy_walk_right;
    
    public static TextureRegion enemy;
    public static TextureRegion bullet_icon;
    public static TextureRegion small_enemy;
    public static TextureRegion upgrade;
    public static TextureRegion bullet_ammunition;
    
    public static Music intro_music;
    public static Music main_music;
    
    public static Sound upgrade_sound;
    public static Sound enemy_death_sound;
    public static Sound enemy_shoot_sound;
    public static Sound bullet_ammunition_sound;
    public static Sound explosion;
    
    
    public static TextureRegion tree;
    public static TextureRegion title;
    public static TextureRegion highscore_screen;
    public static TextureRegion large_sword;
    public static TextureRegion title_background;
    
    public static Animation small_enemy_walk;
    
    /**
     * Performs one step of asynchronous loading and returns true once every queued asset is
     * loaded, so a caller loops on it each frame before calling finish.
     */
    static boolean update() {
        return manager.update();
    }
    
    /**
     * Requires that update has returned true, because manager.get fails for an asset that is not
     * loaded yet; the atlas must be assigned first since every region below is looked up in it.
     */
    static void finish() {
        game_atlas = manager.get("atlases/game.atlas", TextureAtlas.class);
        
        button_up = new NinePatchDrawable(game_atlas.createPatch("button_up"));
        
        // findRegions gathers all atlas regions sharing a name, ordered by their index, so the
        // numbered frames become one animation with 0.2 s per frame.
        guy_death = new Animation(0.2f, game_atlas.findRegions("explosion"));
        // Shares the same Animation object rather than building a second one, so both deaths show
        // the explosion frames.
        enemy_death = guy_death;
        enemy_death_bomb = new Animation(0.2f, game_atlas.findRegions("explosion_bigger"));
        enemy_death_small = new Animation(0.2f, game_atlas.findRegions("enemy_small_death"));
        enemy_death_big = new Animation(0.2f, game_atlas.findRegions("enemy_big_death"));
        gun_projectile = new Animation(0.2f, game_atlas.findRegions("gun_projectile"));
        // At 0.1 s per frame, the gun cycles twice as fast as the other animations.
        gun = new Animation(0.1f, game_atlas.findRegions("gun"));
        tree = game_atlas.findRegion("tree");
        bullet_ammunition = game_atlas.findRegion("bullet_powerup");  
        guy_walk_left = new Animation(0.2f, game_atlas.findRegions("guy_walk_left"));
        guy_walk_right = new Animation(0.2f, game_atlas.findRegions("guy_walk_right"));
        enemy = game_atlas.findRegion("enemy_big");
        small_enemy = game_atlas.findRegion("enemy_small");
        small_enemy_walk = new Animation(0.2f, game_atlas.findRegions("enemy_small_walk"));
        upgrade = game_atlas.findRegion("upgrade");
        upgrade_sound = manager.get("sounds/upgrade.wav", Sound.class);
        enemy_death_sound = manager.get("sounds/monster_death.wav", Sound.class);
        enemy_shoot_sound = manager.get("sounds/shot.wav", Sound.class);
        highscore_screen = game_atlas.findRegion("highscore_screen");
        intro_music = manager.get("music/intro.wav", Music.class);
        main_music = manager.get("music/main.wav", Music.class);
        bullet_icon = game_atlas.findRegion("bullet_icon");
        large_sword = game_atlas.findRegion("large_sword");
        title = game_atlas.findRegion("title");    
        explosion = manager.get("sounds/explosion.wav", Sound.class);
        title_background = game_atlas.findRegion("title_background");
    }
    
    /**
     * Only queues the assets, apart from the word list, which Dictionary.load reads synchronously
     * here.
     */
    static void autoload() {
	autoload("atlases");
	autoload("images");
	autoload("sounds");
	autoload("music");
	autoload("fonts");
	Dictionary.load();
    }
    
    /**
     * The folder decides the asset type; .raw files are skipped in every folder, and in atlases
     * and fonts only the .atlas and .fnt descriptors are queued, because the manager loads their
     * page images through them.
     */
    static void autoload(String folder_name) {
	FileHandle folder = Gdx.files.internal(folder_name);
	
	for (FileHandle file : folder.list()) {
	    String extension = file.extension();
	    if (extension.equals("raw")) continue;
	    
	    if (folder_name.equals("atlases")) {
		if (extension.equals("atlas")) {
			manager.load(file.path(), TextureAtlas.class);
		}
	    }
	    
	    if (folder_name.equals("music")) {
		manager.load(file.path(), Music.class);
	    }
	    
	    if (folder_name.equals("sounds")) {
		manager.load(file.path(), Sound.class);
	    }
	    
	    if (folder_name.equals("textures")) {
		manager.load(file.path(), Texture.class);
	    }
	    
	    if (folder_name.equals("fonts")) {
		if (extension.equals("fnt")) {
		    manager.load(file.path(), BitmapFont.class);
		}
	    }
	    
	}
    }
    
    
    
    
    
}
