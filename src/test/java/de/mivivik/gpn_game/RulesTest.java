/*
 * Checks single rules on the game thread, one test each: word lookup by length range and excluded
 * first letters, the highscore entry limit, name typing, level gain from experience, and wrapping
 * of swing angles. It starts the shared game through Harness as GameTest does, and it reads
 * private fields by reflection where a rule is kept in one.
 */
package de.mivivik.gpn_game;

import static de.mivivik.gpn_game.Harness.*;
import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

/** The rules that the jobs rest on. */
public class RulesTest {

	@BeforeClass
	public static void start_game() {
		start();
	}

	@Test
	public void find_word_keeps_to_present_lengths_and_allowed_first_letters() {
		call(() -> {
			// A range of 0 to 1 still yields a one-letter word, and a range of 8 to 20 yields
			// eight letters.
			assertEquals(1, Dictionary.find_word(0, 1, "").length());
			assertEquals(8, Dictionary.find_word(8, 20, "").length());
			// With every first letter but z excluded, lengths 2 to 3 give "zip".
			assertEquals("zip", Dictionary.find_word(2, 3, "abcdefghijklmnopqrstuvwxy"));
			// With every first letter excluded, the result is the empty string.
			assertEquals("", Dictionary.find_word(1, 1, "abcdefghijklmnopqrstuvwxyz"));
			return null;
		});
	}

	@Test
	public void a_score_below_all_five_is_not_entered() {
		HighscoreScreen screen = call(() -> {
			Preferences prefs = Gdx.app.getPreferences("highscores");
			for (int i = 0; i < 5; ++i) {
				// The stored scores are 50, 40, 30, 20 and 10, so 9 is below all five.
				prefs.putInteger("Top" + i + "Score", 50 - 10 * i);
				prefs.putString("Top" + i + "Name", "p" + i);
			}
			game.setScreen(new HighscoreScreen(game, 9));
			return (HighscoreScreen) game.getScreen();
		});
		type("abc");
		key(Keys.ENTER);
		call(() -> {
			assertFalse((Boolean) field(screen, "newEntryTypable"));
			Preferences prefs = Gdx.app.getPreferences("highscores");
			for (int i = 0; i < 5; ++i) {
				assertEquals(50 - 10 * i, prefs.getInteger("Top" + i + "Score"));
				assertEquals("p" + i, prefs.getString("Top" + i + "Name"));
			}
			return null;
		});
	}

	@Test
	public void name_typing_clears_the_placeholder_keeps_allowed_characters_up_to_ten() {
		HighscoreScreen screen = call(() -> {
			Gdx.app.getPreferences("highscores").clear();
			game.setScreen(new HighscoreScreen(game, 7));
			return (HighscoreScreen) game.getScreen();
		});
		Label label = (Label) field(screen, "highscorer_label");
		// The first typed character clears the placeholder, and '#' itself is not kept.
		type("#");
		assertEquals("", call(() -> label.getText().toString()));
		// The '-' and 'é' are dropped, and the name stops at ten characters: a, b, !, ?, c, d, e,
		// f, g, h.
		type("ab!?-\u00e9cdefghijk");
		assertEquals("ab!?cdefgh", call(() -> label.getText().toString()));
		key(Keys.BACKSPACE);
		key(Keys.ENTER);
		// The preferences were cleared, so the name after backspace lands in the top place.
		assertEquals("ab!?cdefg", call(() -> Gdx.app.getPreferences("highscores").getString("Top0Name")));
	}

	@Test
	public void one_xp_gain_can_raise_several_levels() {
		new_game();
		call(() -> {
			// 200 experience is expected to pass two level thresholds at once, leaving level 3
			// with bounds 128 to 256.
			GameScreen.guy.gainXP(200);
			assertEquals(3, GameScreen.guy.current_level);
			assertEquals(128, GameScreen.guy.xp_current_level);
			assertEquals(256, GameScreen.guy.xp_next_level);
			assertEquals(32, GameScreen.guy.sword_length, 0);
			return null;
		});
	}

	@Test
	public void swing_angles_are_wrapped_into_a_turn() {
		new_game();
		call(() -> {
			Guy guy = GameScreen.guy;
			// Both cases fit adding 270 degrees and wrapping into one turn: -95 gives 175 and -175
			// gives 95, while 725 gives 275 and 370 gives 280.
			guy.swingSwordDegree(-95, -175);
			assertEquals(Math.toRadians(175), (Float) field(guy, "swingStartAngle"), 1e-4);
			assertEquals(Math.toRadians(95), (Float) field(guy, "swingStopAngle"), 1e-4);
			guy.swingSwordDegree(725, 370);
			assertEquals(Math.toRadians(275), (Float) field(guy, "swingStartAngle"), 1e-4);
			assertEquals(Math.toRadians(280), (Float) field(guy, "swingStopAngle"), 1e-4);
			return null;
		});
	}
}
