package de.mivivik.gpn_game;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

/**
 * Starts the game once for the whole test run through Main, and drives it on its own thread:
 * keys and clicks go where LWJGL sends them, to Gdx.input's input processor.
 */
class Harness {
	static GpnGame game;
	/** The screen of the very first frame. */
	static Screen first_screen;

	/** Each test class calls this first; only the first call starts the game. */
	static synchronized void start() {
		if (game != null) return;
		Main.main(new String[0]);
		game = (GpnGame) Gdx.app.getApplicationListener();
		first_screen = call(() -> game.getScreen());
		until(() -> game.getScreen() instanceof MainMenuScreen ? true : null);
	}

	/** Runs the call on the game thread before the next frame and returns its result. */
	static <T> T call(Callable<T> call) {
		return until(() -> {
			T result = call.call();
			return result == null ? (T) Boolean.TRUE : result;
		});
	}

	/** Runs the check once before every frame until it returns non-null, and returns that. */
	static <T> T until(Callable<T> check) {
		CompletableFuture<T> done = new CompletableFuture<T>();
		Gdx.app.postRunnable(new Runnable() {
			public void run() {
				try {
					T result = check.call();
					if (result != null) done.complete(result);
					else Gdx.app.postRunnable(this);
				} catch (Throwable t) {
					done.completeExceptionally(t);
				}
			}
		});
		try {
			return done.get(20, TimeUnit.SECONDS);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static void frames(int n) {
		int[] left = {n};
		until(() -> --left[0] <= 0 ? true : null);
	}

	static void type(String text) {
		call(() -> {
			for (char c : text.toCharArray()) Gdx.input.getInputProcessor().keyTyped(c);
			return null;
		});
	}

	static void key(int keycode) {
		call(() -> Gdx.input.getInputProcessor().keyDown(keycode)
				&& Gdx.input.getInputProcessor().keyUp(keycode));
	}

	/** Clicks the middle of the button once it and its parents are shown and still. */
	static void click(String text) {
		until(() -> {
			Stage stage = (Stage) Gdx.input.getInputProcessor();
			TextButton button = button(stage.getRoot(), text);
			if (button == null) return null;
			for (Actor a = button; a != null; a = a.getParent())
				if (!a.isVisible() || a.getActions().size > 0) return null;
			Vector2 v = stage.stageToScreenCoordinates(button.localToStageCoordinates(
					new Vector2(button.getWidth() / 2, button.getHeight() / 2)));
			stage.touchDown((int) v.x, (int) v.y, 0, Buttons.LEFT);
			return stage.touchUp((int) v.x, (int) v.y, 0, Buttons.LEFT);
		});
	}

	static TextButton button(Group group, String text) {
		for (Actor a : group.getChildren()) {
			if (a instanceof TextButton && ((TextButton) a).getText().toString().equals(text))
				return (TextButton) a;
			TextButton found = a instanceof Group ? button((Group) a, text) : null;
			if (found != null) return found;
		}
		return null;
	}

	static GameScreen new_game() {
		return call(() -> {
			game.setScreen(new GameScreen(game));
			return (GameScreen) game.getScreen();
		});
	}

	static Object field(Object owner, String name) {
		try {
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
