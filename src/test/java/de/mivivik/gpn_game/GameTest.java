/*
 * Drives the running game through the shared Harness, checking each part of the game through the
 * screens and input the game itself uses. Each test sets up a screen on the game thread with call,
 * feeds typed characters and clicks to the current input processor, and waits with until or frames
 * before it checks state. The game is started only once per run, so every test shares
 * GameScreen.guy, the static score and the highscores preferences. Each test therefore resets what
 * it relies on by opening a new screen or clearing preferences itself. Checks that read game state
 * run inside call, so they happen on the game thread between frames.
 */
package de.mivivik.gpn_game;

import static de.mivivik.gpn_game.Harness.*;
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;

/** One test for each part of the game, through the running game. */
public class GameTest {

	@BeforeClass
	public static void start_game() {
		start();
	}

	@Test
	public void start_shows_loading_then_menu_with_assets() {
		// Harness.start captures this screen before it waits for the menu, so it is still the
		// loading screen, whose stage should hold one actor.
		assertTrue(first_screen instanceof LoadingScreen);
		Array<Actor> loading = ((Stage) field(first_screen, "stage")).getActors();
		assertEquals(1, loading.size);
		// Start only returns once the main menu is shown, so loading is expected to be finished by
		// now.
		assertNotNull(Assets.title_background);
		assertNotNull(Assets.explosion);
		assertTrue(Assets.manager.get("fonts/kyrou.fnt") instanceof BitmapFont);
	}

	@Test
	public void new_game_from_main_menu() {
		// Returning null is fine here: call turns a null result into TRUE, so it still finishes
		// after one run.
		call(() -> {
			game.setScreen(new MainMenuScreen(game));
			return null;
		});
		click("New Game");
		GameScreen screen = until(() -> game.getScreen() instanceof GameScreen ? (GameScreen) game.getScreen() : null);
		assertTrue(screen.stage.getActors().contains(GameScreen.guy, true));
		// At the first level every ring word is expected to be one letter long.
		for (String word : screen.word_ring_strings) assertEquals(1, word.length());
	}

	@Test
	public void typing_a_ring_word_swings_the_sword_and_replaces_the_word() {
		GameScreen screen = new_game();
		String word = call(() -> {
			// Sets word 2 to a three-letter word whose first letter is none of the other ring
			// words' first letters, so no other word can match the typed letters.
			screen.setWord(2, Dictionary.find_word(3, 3, first_letters(screen, 2)));
			return screen.word_ring_strings[2];
		});
		type(word.substring(0, 1));
		// Picks a letter sure to differ from the second letter: 'y' if that letter is 'x', else
		// 'x'.
		char wrong = word.charAt(1) == 'x' ? 'y' : 'x';
		type("" + wrong);
		call(() -> {
			assertEquals(Color.RED, screen.get_label(2, 0).getColor());
			assertEquals(Color.WHITE, screen.get_label(2, 1).getColor());
			assertFalse(GameScreen.guy.isSwordWielded());
			return null;
		});
		// The wrong letter does not undo progress: typing the rest of the word still completes it.
		type(word.substring(1));
		call(() -> {
			assertTrue(GameScreen.guy.isSwordWielded());
			String next = screen.word_ring_strings[2];
			assertFalse(next.isEmpty());
			// The replacement word keeps the rule that the four first letters differ.
			assertFalse(first_letters(screen, 2).contains(next.substring(0, 1)));
			return null;
		});
		// Word 0 with the ring at 100 degrees: the swing passes angle 0 and keeps its full blade
		// for the first half.
		call(() -> {
			screen.word_ring_direction.setAngle(100);
			// Typing and acting in one call means the swing starts and all ten steps run with no
			// frame in between.
			for (char c : screen.word_ring_strings[0].toCharArray()) Gdx.input.getInputProcessor().keyTyped(c);
			for (int i = 0; i < 10; ++i) {
				GameScreen.guy.act(0.01f);
				assertEquals(GameScreen.guy.sword_length, GameScreen.guy.sword_height, 0.01f);
			}
			return null;
		});
	}

	/**
	 * For ring words "ab", "c", "de" and "f" with except 2, this gives "acf".
	 */
	static String first_letters(GameScreen screen, int except) {
		String letters = "";
		for (int i = 0; i < 4; ++i)
			if (i != except) letters += screen.word_ring_strings[i].charAt(0);
		return letters;
	}

	/** Clears the stage but for the guy and places an actor at the given angle and distance. */
	static void place(GameScreen screen, Actor enemy, float degrees, float distance) {
		// Clearing the root also removes the guy, so he is added back before the enemy.
		screen.stage.getRoot().clearChildren();
		screen.stage.addActor(GameScreen.guy);
		// For 90 degrees and distance 20, the enemy lands 20 units straight above the guy.
		double rad = Math.toRadians(degrees);
		enemy.setPosition(GameScreen.guy.getX() + distance * (float) Math.cos(rad),
				GameScreen.guy.getY() + distance * (float) Math.sin(rad));
		screen.stage.addActor(enemy);
	}

	/** Places the enemy in the middle of word i's quarter and types that word. */
	static void strike(GameScreen screen, Actor enemy, int i) {
		String word = call(() -> {
			// With the ring at 0 and i = 1, this gives -135 degrees, the middle of the quarter
			// between -90 and -180.
			place(screen, enemy, screen.word_ring_direction.angle() - 90 * i - 45, 10);
			return screen.word_ring_strings[i];
		});
		type(word);
	}

	static int small_ones_near(GameScreen screen, Actor actor) {
		int n = 0;
		for (Actor a : screen.stage.getActors())
			if (a instanceof SmallEnemy && Math.hypot(a.getX() - actor.getX(), a.getY() - actor.getY()) < 3) ++n;
		return n;
	}

	/** Places a small enemy on the guy. */
	static void touch_the_guy(GameScreen screen) {
		call(() -> {
			SmallEnemy toucher = SmallEnemy.pool.obtain();
			toucher.init(0, 0);
			// Angle 0 and distance 0 put the enemy exactly on the guy's position.
			place(screen, toucher, 0, 0);
			return null;
		});
	}

	@Test
	public void sword_kills_enemies_and_touching_one_kills_the_guy() {
		GameScreen screen = new_game();
		SmallEnemy small = call(() -> {
			SmallEnemy e = SmallEnemy.pool.obtain();
			e.init(0, 0);
			return e;
		});
		strike(screen, small, 0);
		until(() -> small.isDead ? true : null);
		call(() -> {
			// A small enemy is expected to give 5 points and 8 experience.
			assertEquals(5, GameScreen.score);
			assertEquals(8, GameScreen.guy.xp);
			return null;
		});

		BigEnemy big = call(() -> {
			BigEnemy e = BigEnemy.pool.obtain();
			e.init(0, 0);
			return e;
		});
		strike(screen, big, 1);
		// Score and nearby count are read in the frame where the death is first seen. Since place
		// cleared the stage, any small enemies near the big one must be new.
		int[] after = until(() -> big.isDead ? new int[] {GameScreen.score, small_ones_near(screen, big)} : null);
		assertArrayEquals(new int[] {20, 2}, after);

		touch_the_guy(screen);
		// Dead is a private field, so it is read through reflection.
		until(() -> (Boolean) field(GameScreen.guy, "dead") ? true : null);
	}

	@Test
	public void enough_xp_raises_the_level_grows_the_sword_and_allows_longer_words() {
		GameScreen screen = new_game();
		call(() -> {
			for (int i = 0; i < 50; ++i) assertEquals(1, screen.create_new_word().length());
			// 64 experience is expected to reach level 2 and a sword length of 24.
			GameScreen.guy.gainXP(64);
			assertEquals(2, GameScreen.guy.current_level);
			assertEquals(24, GameScreen.guy.sword_length, 0);
			int longest = 0;
			// Two hundred draws make a two-letter word near certain, while none may be longer.
			for (int i = 0; i < 200; ++i) longest = Math.max(longest, screen.create_new_word().length());
			assertEquals(2, longest);
			return null;
		});
	}

	@Test
	public void typing_a_keyboard_enemys_digit_kills_it() {
		GameScreen screen = new_game();
		KeyboardEnemy enemy = call(() -> {
			KeyboardEnemy e = KeyboardEnemy.pool.obtain();
			e.init(0, 0);
			place(screen, e, 90, 20);
			return e;
		});
		// The digit is only typed once the tag is shown.
		until(() -> enemy.show_tag ? true : null);
		char digit = enemy.secretWord.charAt(0);
		// The wrong digit is the next one, wrapping round: '9' gives '0'.
		type("" + (char) ('0' + (digit - '0' + 1) % 10));
		call(() -> {
			assertFalse(enemy.isDead);
			assertEquals(0, GameScreen.score);
			return null;
		});
		type("" + digit);
		call(() -> {
			assertTrue(enemy.isDead);
			assertEquals(50, GameScreen.score);
			// Moves the dead enemy onto the guy to check that a dying enemy cannot kill him.
			enemy.setPosition(GameScreen.guy.getX(), GameScreen.guy.getY());
			return null;
		});
		// A dying enemy on the guy does not kill him.
		frames(3);
		assertFalse((Boolean) call(() -> field(GameScreen.guy, "dead")));

		// Back from the pool it takes no input while far; a near enemy still dies of its digit.
		until(() -> enemy.getStage() == null ? true : null);
		KeyboardEnemy near = call(() -> {
			KeyboardEnemy far = KeyboardEnemy.pool.obtain(), e = KeyboardEnemy.pool.obtain();
			// The far one is 200 units to the right and added after place, so the clearing does
			// not remove it.
			far.init(GameScreen.guy.getX() + 200, GameScreen.guy.getY());
			e.init(0, 0);
			place(screen, e, 270, 20);
			screen.stage.addActor(far);
			return e;
		});
		until(() -> near.show_tag ? true : null);
		type("" + near.secretWord);
		assertTrue(call(() -> near.isDead));
	}

	/**
	 * Clears and flushes the stored highscores, so scores from earlier tests do not carry over.
	 */
	static Preferences cleared_highscores() {
		return call(() -> {
			Preferences prefs = Gdx.app.getPreferences("highscores");
			prefs.clear();
			prefs.flush();
			return prefs;
		});
	}

	@Test
	public void game_over_leads_to_one_highscore_screen() {
		Preferences prefs = cleared_highscores();
		GameScreen screen = new_game();
		// The assignment yields 37, which is not null, so call finishes at once.
		call(() -> GameScreen.score = 37);
		touch_the_guy(screen);
		// After the guy dies, a single action is expected on the stage root. Five frames later the
		// count must still be 1, so game over is not queued twice.
		until(() -> screen.stage.getRoot().getActions().size > 0 ? true : null);
		frames(5);
		assertEquals(1, (int) call(() -> screen.stage.getRoot().getActions().size));
		HighscoreScreen shown = until(() -> game.getScreen() instanceof HighscoreScreen ? (HighscoreScreen) game.getScreen() : null);
		// Ninety frames on, the same highscore screen must still be shown.
		frames(90);
		assertSame(shown, call(() -> game.getScreen()));
		// 37 and the 5 that the toucher's death brought
		assertEquals(42, prefs.getInteger("Top0Score"));
		assertEquals(0, prefs.getInteger("Top1Score"));
	}

	@Test
	public void highscores_insert_keep_names_and_lead_on() throws Exception {
		Preferences prefs = cleared_highscores();
		call(() -> {
			prefs.putInteger("Top0Score", 500);
			prefs.putString("Top0Name", "ann");
			prefs.putInteger("Top1Score", 300);
			prefs.putString("Top1Name", "bob");
			prefs.putInteger("Top2Score", 100);
			prefs.putString("Top2Name", "cy");
			// The score 300 ties the one already stored.
			game.setScreen(new HighscoreScreen(game, 300));
			return null;
		});
		type("zed");
		key(Keys.ENTER);
		// After Enter confirms the name, further typing must not change the stored entries.
		type("x");
		call(() -> {
			// On a tie the new entry ranks above the old one, and the list holds five places.
			String[] names = {"ann", "zed", "bob", "cy", "<No Entry>"};
			int[] scores = {500, 300, 300, 100, 0};
			for (int i = 0; i < 5; ++i) {
				assertEquals(names[i], prefs.getString("Top" + i + "Name", "<No Entry>"));
				assertEquals(scores[i], prefs.getInteger("Top" + i + "Score"));
			}
			// 200 falls between 300 and 100, so it takes place 3 and pushes the last entry out.
			game.setScreen(new HighscoreScreen(game, 200));
			return null;
		});
		type("amy");
		click("Restart");
		until(() -> game.getScreen() instanceof GameScreen ? true : null);
		Properties saved = new Properties();
		// Reads the file the desktop backend writes, checking that Restart saved the name to disk
		// without an Enter.
		try (FileInputStream in = new FileInputStream(new File(System.getProperty("user.home"), ".prefs/highscores"))) {
			saved.loadFromXML(in);
		}
		assertEquals("amy", saved.getProperty("Top3Name"));
		assertEquals("cy", saved.getProperty("Top4Name"));

		call(() -> {
			// A score of 0 enters nothing, so the screen only leads back to the menu.
			game.setScreen(new HighscoreScreen(game, 0));
			return null;
		});
		click("Back to Menu");
		until(() -> game.getScreen() instanceof MainMenuScreen ? true : null);
	}
}
