/*
 * Runs the main play screen: render calls update, which spawns enemies around the player with
 * chances that grow with his level, refreshes the XP bar and score, turns the word ring and acts
 * all stages, then draw, which eases the zoom toward a value from the sword length, centres on the
 * player, adds shake and draws world, ring and GUI. show must run before render, since it creates
 * the player, GUI widgets and ring labels that update reads. Typing a ring word's first letter
 * selects it; finishing it swaps in a new word and swings the sword across that word's quarter of
 * the ring.
 */
package de.mivivik.gpn_game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

import java.util.Random;

//
// Hauptspiel Klasse
// 

public class GameScreen implements Screen {

	/**
	 * Set to this instance in show; being static, it is reachable without a reference to the
	 * screen.
	 */
	public static GameScreen current;

	// Das Spiel, die Stages und Tabs
	GpnGame game;
	/**
	 * stage holds the world actors and is the only one given input, gui holds the score and XP
	 * bar, word_ring_stage holds the typing ring; resize gives each a fixed virtual size.
	 */
	Stage stage = new Stage(), gui = new Stage(),
			word_ring_stage = new Stage();
	Table gui_table = new Table();

	// Hintergrund, sowie der Charakter/Spieler
	TiledBackground bg;
	/**
	 * Static: each show replaces it with a new player, and update and draw read it, so neither may
	 * run before show has set it.
	 */
	static Guy guy;

	// Highscore und zoom, dass so grundliegend ist
	static int score = 0;
	/**
	 * Lower bound for the zoom; with the starting sword length of 16, 16/256 = 1/16 is below 1/14,
	 * so the view stays at 1/14 until the sword reaches 24 at level 2.
	 */
	float min_zoom = 1 / 14f;
	float zoom = min_zoom;
	float target_zoom = min_zoom;
	float time_since_last_threat_level = 0;

	
	static float enemy_speed_multiplier = 1;

	int threatLevel = 16;

	Random rng;
	Slider xp_bar;
	Label highscore_label;
	Image bullet_counter;

	/**
	 * Characters of the selected word typed correctly so far; empty while current_word_index is
	 * -1, which means no word is selected.
	 */
	String current_string = "";
	int current_word_index = -1;
	/**
	 * One word per quarter of the ring; the starting strings give create_new_word a first
	 * character to read in every slot while show_word_ring fills them.
	 */
	String word_ring_strings[] = new String[4];
	/**
	 * 32 one-character labels, 8 per word, so word k uses indices 8k to 8k+7.
	 */
	Label word_ring_labels[] = new Label[8 * 4];
	float word_ring_speed = 20;
	/**
	 * Unit vector pointing at the ring's first label; update_word_ring turns it and keyTyped
	 * measures swing angles from it.
	 */
	Vector2 word_ring_direction = new Vector2(1, 0);

	// Konstruktor
	public GameScreen(GpnGame _game) {
		game = _game;
		bg = new TiledBackground();
		rng = new Random();
		word_ring_strings[0] = "aa";
		word_ring_strings[1] = "bb";
		word_ring_strings[2] = "cc";
		word_ring_strings[3] = "dd";
	}

	// Update der Stage, zufälliger SpawnRate, ... usw
	public void update(float delta) {
		// One tenth faster per level above 1, e.g. 1.2 at level 3; the spawn radius below grows by
		// 10 per level, 30 at level 1 and 50 at level 3, so enemies appear on a circle around the
		// player.
		enemy_speed_multiplier = 1 + (guy.current_level - 1) * .1f;
		// Abstand zum Spieler, in dem neue Gegner erscheinen
		final float spawn_distance = 20 + 10 * guy.current_level;

		// Leveldesign Big Enemy
		if (guy.current_level > 2) {
			// A chance per call of update, not scaled by delta: big enemies start at level 3 with
			// 3/153 ≈ 0.02 per frame and the chance rises slowly with level.
			float enemy_spawn_rate = guy.current_level / (guy.current_level + 150f);
			if (Math.random() < enemy_spawn_rate) {
				float angle = (float) (2 * Math.PI * Math.random());
				BigEnemy enemy = BigEnemy.pool.obtain();
				// Guy -> Mitte des Spielers, Createradius = spawn_distance
				// Neuen Gegner als Actor zur Stage hinzufügen.
				enemy.init(guy.getX() + (float) Math.cos(angle) * spawn_distance,
						guy.getY() + (float) Math.sin(angle) * spawn_distance);
				stage.addActor(enemy);
			}
		}

		// Leveldesign Small Enemy
		{
			// Small enemies spawn at every level, starting at 1/101 ≈ 0.01 per frame at level 1.
			float enemy_spawn_rate = guy.current_level / (guy.current_level + 100f);
			if (Math.random() < enemy_spawn_rate) {
				float angle = (float) (2 * Math.PI * Math.random());
				SmallEnemy enemy = SmallEnemy.pool.obtain();
				// Guy -> Mitte des Spielers, Createradius = spawn_distance
				// Neuen Gegner als Actor zur Stage hinzufügen.
				enemy.init(guy.getX() + (float) Math.cos(angle) * spawn_distance,
						guy.getY() + (float) Math.sin(angle) * spawn_distance);
				stage.addActor(enemy);
			}
		}

		// Leveldesign Keyboard Enemy
		if (guy.current_level > 5) {
			// Keyboard enemies start at level 6 with 6/306 ≈ 0.02 per frame.
			float enemy_spawn_rate = guy.current_level / (guy.current_level + 300f);
			if (Math.random() < enemy_spawn_rate) {
				float angle = (float) (2 * Math.PI * Math.random());
				KeyboardEnemy enemy = KeyboardEnemy.pool.obtain();
				// Guy -> Mitte des Spielers, Createradius = spawn_distance
				// Neuen Gegner als Actor zur Stage hinzufügen.
				enemy.init(guy.getX() + (float) Math.cos(angle) * spawn_distance,
						guy.getY() + (float) Math.sin(angle) * spawn_distance);
				stage.addActor(enemy);
			}
		}

		// Share of the way from this level's threshold to the next, 0 to 1 like the slider; e.g.
		// xp 80 between 64 and 128 gives 16/64 = 0.25. The cast comes before the division so it is
		// not integer division.
		float xp_progress = (float) (guy.xp - guy.xp_current_level)
				/ (guy.xp_next_level - guy.xp_current_level);
		xp_bar.setValue(xp_progress);
		highscore_label.setText("" + score);
		// The no-argument act calls take their time step from libGDX's frame time rather than from
		// delta.
		stage.act();
		update_word_ring(delta);
		word_ring_stage.act();
		gui.act();
	}

	static float shake_timer;

	/**
	 * Restarts the shake with the given duration, overriding any shake still running.
	 */
	public static void shake_screen(float time) {
		shake_timer = time;
	}

	/**
	 * While the timer is positive the camera moves by a random 0 to 2·timer on each axis, so the
	 * jolt fades as time runs out; 0.5 left allows up to 1 unit. The next draw re-centres on the
	 * player, so offsets don't pile up.
	 */
	public void update_shake(float delta) {
		shake_timer -= delta;
		if (shake_timer > 0) {
			float x = (float) Math.random() * 2 * shake_timer;
			float y = (float) Math.random() * 2 * shake_timer;
			stage.getCamera().translate(x, y, 0);
		}
	}

	// Draw all changements to the stage
	public void draw(float delta) {
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// Live reference to the camera's position vector, read again by the centring translate
		// below.
		Vector3 cam_pos = stage.getCamera().position;
		bg.render(this);

		// Zoom mit Glättung
		//
		// Target-Zoom abhängig von der Schwertlänge
		target_zoom = guy.sword_length / 256f;
		// A longer sword widens the view: length 24 gives 24/256 ≈ 0.094.
		if (target_zoom < min_zoom)
			target_zoom = min_zoom;
		// Closes 2% of the gap per frame, e.g. from 1/14 ≈ 0.0714 toward 0.094 gives about 0.0718,
		// so zoom changes glide over many frames.
		zoom = 0.98f * zoom + 0.02f * target_zoom;
		// overwrite der viewport daten mit dem zoom
		((OrthographicCamera) stage.getCamera()).zoom = zoom;

		// Center
		float cam_x = guy.getX() * stage.getRoot().getScaleX();
		// The player's position times the root scale is his place in stage coordinates;
		// translating by the difference from the current position puts the camera exactly on him.
		float cam_y = guy.getY() * stage.getRoot().getScaleY();
		stage.getCamera().translate(cam_x - cam_pos.x, cam_y - cam_pos.y, 0);
		update_shake(delta);

		// Updated after centring and shake so the projection used by stage.draw includes both.
		stage.getCamera().update();
		stage.draw();

		// Drawn after the world so the ring and then the GUI appear on top.
		word_ring_stage.draw();
		gui.draw();
	}

	Vector2 word_ring_pos = new Vector2();

	public void update_word_ring(float delta) {
		// Degrees per second: 0 at level 1 so the ring stands still, 8 more per level, capped at
		// 360, e.g. 72 at level 10.
		word_ring_speed = (guy.current_level - 1) * 8;
		if (word_ring_speed > 360)
			word_ring_speed = 360;
		// Negative angles turn clockwise; nor holds the vector at unit length against rounding
		// drift.
		word_ring_direction.rotate(-word_ring_speed * delta).nor();

		// Radius 300 around the ring stage's root, which resize puts at the centre of its 800 by
		// 800 view.
		word_ring_pos.set(word_ring_direction).scl(300);

		for (int i = 0; i < word_ring_labels.length; ++i) {
			Label l = word_ring_labels[i];
			l.setX(word_ring_pos.x);
			l.setY(word_ring_pos.y);
			// Each step is 360/36 = 10 degrees and every eighth label adds one more as a gap, so a
			// word spans 90 degrees and the four words fill the circle.
			word_ring_pos.rotate(-360f / (word_ring_labels.length + 4));
			// Lücke zwischen den Wörtern
			if (i % 8 == 7) {
				word_ring_pos.rotate(-360f / (word_ring_labels.length + 4));
			}
		}
	}

	public void show_word_ring() {
		// The labels are built before any setWord, since setWord writes into them.
		Label.LabelStyle label_style = new Label.LabelStyle();
		label_style.font = Assets.manager.get("fonts/arial.fnt");

		for (int i = 0; i < word_ring_labels.length; ++i) {
			Label l = word_ring_labels[i] = new Label("a", label_style);
			word_ring_stage.addActor(l);
		}

		// Each call reads the current first letters, so later slots see the words just placed in
		// earlier ones.
		setWord(0, create_new_word());
		setWord(1, create_new_word());
		setWord(2, create_new_word());
		setWord(3, create_new_word());

		// Keeps the whole ring pulsing: up to 1.02 in 0.1 s, down to 0.98 in 0.3 s, forever.
		word_ring_stage.getRoot().addAction(
				Actions.forever(Actions.sequence(Actions.scaleTo(1.02f, 1.02f, 0.1f),
						Actions.scaleTo(0.98f, 0.98f, 0.3f))));
	}

	public Label get_label(int word_index, int char_index) {
		return word_ring_labels[label_index(word_index, char_index)];
	}

	/**
	 * Uses the same centring offset as setWord: a 3-letter word has offset (8-3)/2 = 2, so
	 * character 0 of word 1 is label 8 + 2 + 0 = 10.
	 */
	public int label_index(int word_index, int char_index) {
		String word = word_ring_strings[word_index];
		int offset = (8 - word.length()) / 2;
		return word_index * 8 + offset + char_index;
	}

	/**
	 * Setzt das Wort zentriert auf die 8 Labels seines Abschnitts
	 * @param index
	 * @param word
	 */
	public void setWord(int index, String word) {
		// Every label in the slot turns white again, clearing red typed marks; e.g. "cat" in slot
		// 0 fills labels 2, 3 and 4 and empties the other five.
		word_ring_strings[index] = word;
		int offset = (8 - word.length()) / 2;
		for (int i = 0; i < 8; ++i) {
			Label l = word_ring_labels[index * 8 + i];
			l.setColor(Color.WHITE);
			if (i < offset || i >= offset + word.length())
				l.setText("");
			else
				l.setText(Character.toString(word.charAt(i - offset)));
		}
	}

	@Override
	public void render(float delta) {
		update(delta);
		draw(delta);
	}

	/**
	 * Responsive Dings
	 */
	@Override
	public void resize(int width, int height) {
		// The window size is ignored: each stage keeps a fixed virtual size with aspect ratio
		// kept, and the ring root moves to the centre so labels laid out around 0,0 appear
		// mid-screen.
		stage.setViewport(Constants.VIEWPORT_WIDTH, Constants.VIEWPORT_HEIGHT, true);
		gui.setViewport(200, 150, true);
		word_ring_stage.setViewport(800, 800, true);
		word_ring_stage.getRoot().setPosition(word_ring_stage.getWidth() / 2,
				word_ring_stage.getHeight() / 2);
	}

	@Override
	public void show() {
		Assets.main_music.play();
		Assets.main_music.setLooping(true);
		current = this;

		// Only the world stage gets input, so the listener below handles every mouse and key
		// event.
		Gdx.input.setInputProcessor(stage);

		// A fresh player at 256,256 replaces the static one, and the score restarts at 0 each time
		// the screen is shown.
		guy = new Guy(this);
		guy.setX(256);
		guy.setY(256);
		stage.addActor(guy);
		score = 0;

		gui.addActor(gui_table);
		gui_table.setFillParent(true);


		// Label mit Highscore
		Label.LabelStyle label_style = new Label.LabelStyle();
		label_style.font = Assets.manager.get("fonts/kyrou.fnt");
		highscore_label = new Label(score + "", label_style);
		gui_table.add(highscore_label).padLeft(5).left().top().expandX();

		gui_table.row();

		// Screen Slider
		Slider.SliderStyle slider_style = new Slider.SliderStyle();
		slider_style.background = new NinePatchDrawable(
				Assets.game_atlas.createPatch("progress_empty"));
		slider_style.knobBefore = new NinePatchDrawable(
				Assets.game_atlas.createPatch("progress_full"));
		// Range 0 to 1 in steps of 0.01 matches the fraction update computes.
		xp_bar = new Slider(0, 1, .01f, false, slider_style);
		gui_table.add(xp_bar).bottom().expandY().padBottom(2);

		stage.addListener(new InputListener() {
			@Override
			public boolean mouseMoved(InputEvent event, float x, float y) {
				guy.mouse_move(x, y);
				return true;
			}

			@Override
			public boolean keyTyped(InputEvent event, char character) {
				// Every character reaches the keyboard enemies first, whether or not it also
				// continues a ring word.
				guy.attack_keyboard_enemy(character);
				if (current_word_index == -1){
					// With no word selected, the lowest-index word starting with this character is
					// chosen; if none matches, the character only reaches the keyboard enemies.
					for (int i = 0; i < word_ring_strings.length; ++i) {
						String word = word_ring_strings[i];
						if(word.length() > 0 && word.charAt(0) == character){
							Gdx.app.log(word, word);
							current_word_index = i;
							break;
						}
					}
				}

				if (current_word_index != -1) {
					String current_word = word_ring_strings[current_word_index];
					String typed = current_string + Character.toString(character);
					// A character that doesn't continue the word is dropped; the word stays
					// selected with its progress kept.
					if (current_word.startsWith(typed)) {
						Label l = get_label(current_word_index, typed.length() - 1);
						l.setColor(Color.RED);
						if (typed.length() == current_word.length()) {
							setWord(current_word_index, create_new_word());
							current_string = "";
							// A word's quarter starts index·90 degrees clockwise of the ring
							// direction, trimmed 5 degrees at each end; with the direction at 0
							// and word 1 the swing runs from -95 to -175, which swingSwordDegree
							// wraps to 265 and 185.
							float start = word_ring_direction.angle()
									- current_word_index * 90 - 5;
							float stop = start - 90 + 10;
							guy.swingSwordDegree(start, stop);
							current_word_index = -1;
						} else {
							current_string = typed;
						}
					}
				}

				return true;
			}
		});

		show_word_ring();
	}

	/**
	 * Erzeugt ein neues Wort passend zum aktuellen Level
	 * @return
	 */
	public String create_new_word() {
		// Collects the first letter of each current word and passes them to Dictionary.find_word
		// with the length limits.
		String start_chars = "";
		for (String word : word_ring_strings) {
			start_chars += Character.toString(word.charAt(0));
		}
		// Grows one letter every two levels, 1 at level 1 and 3 at level 4, capped at 8 because a
		// word has 8 labels on the ring.
		int max_word_length = guy.current_level / 2 + 1;
		max_word_length = Math.min(max_word_length, 8);
		return Dictionary.find_word(1, max_word_length, start_chars);
	}

	@Override
	public void hide() {
		// The pools are static, so they are emptied here rather than carried into the next game.
		BigEnemy.pool.clear();
		Bullet.pool.clear();
		SmallEnemy.pool.clear();
		KeyboardEnemy.pool.clear();
		GunProjectile.pool.clear();
		Assets.main_music.stop();
		Gdx.input.setCursorCatched(false);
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

	// Game over
	boolean game_over = false;
	public void on_game_over() {
		// Guy.act calls this every frame after the death animation; only the first call counts.
		if (game_over) return;
		game_over = true;
		// Fades the world out over one second, then shows the highscore screen with the final
		// score.
		stage.addAction(Actions.sequence(Actions.fadeOut(1), Actions.run(new Runnable() {
			@Override
			public void run() {
				game.setScreen(new HighscoreScreen(game, score));
			}
		})));
	}

	public TiledBackground getBackground(){
		return bg;
	}

}
