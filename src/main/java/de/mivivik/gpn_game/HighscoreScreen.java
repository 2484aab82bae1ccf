/*
 * Shows the top five highscores kept in the "highscores" preferences and, when the score passed in
 * is at least as large as one of them, inserts it and lets the player type a name for that slot.
 * show() reads the stored table, finds the insert slot, shifts the lower entries down one place
 * and flushes; drawHighscoreTable then rereads the preferences to build the rows. The stage's key
 * listener edits the name label only while newEntryTypable is set, and ENTER or hide() writes the
 * typed name into slot new_highscore_pos. The flags newEntryTypable and firstKey are shared by the
 * listener, the table builder and hide().
 */
package de.mivivik.gpn_game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.esotericsoftware.tablelayout.Cell;

public class HighscoreScreen implements Screen {

	/**
	 * Holds -1 only until the constructor stores the score; new_highscore_pos stays -1 when no
	 * slot is won.
	 */
	private int currentAchievedScore = -1;
	private boolean new_highscore = false;
	private int new_highscore_pos = -1;
	private GpnGame game;
	private Stage gui;
	private TextField highscorer_field;
	private Label highscorer_label;
    Table gui_table;
    
    /**
     * Set only when drawHighscoreTable creates the editable row, and cleared once ENTER has saved
     * a name, so the listener then ignores further typing.
     */
    private boolean newEntryTypable = false;
    /**
     * Stays true until the first typed character arrives while editing, whether or not it is
     * allowed; that first key wipes the placeholder, and ENTER and hide() both require it to be
     * false so the placeholder is never saved.
     */
    private boolean firstKey = true;
    
	public HighscoreScreen (GpnGame game, int achievedScore) {
		currentAchievedScore = achievedScore;
		this.game = game;
		this.gui = new Stage();
	}

	@Override
	public void render(float delta) {

		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		gui.draw();
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void show() {
		// Background
		BackgroundActor bg = new BackgroundActor(Assets.highscore_screen);
		gui.addActor(bg);

		// Get old highscores:
		Preferences prefs = Gdx.app.getPreferences("highscores");
		// Missing keys read back as 0 and "<No Entry>", so an empty store yields five zero-score
		// rows.
		int[] topScores = new int[5];
		String[] topScorers = new String[5];
		for (int i=0; i<5; ++i) {
			topScores[i] = prefs.getInteger("Top"+i+"Score");
			topScorers[i] = prefs.getString("Top"+i+"Name", "<No Entry>");
		}

		
		// Did we achieve a HighScore?
		new_highscore = false;
		// Example: stored 500, 300, 200, 100, 0 and a score of 250 stops at 2, because 200 > 250
		// is false, so the new score takes slot 2. An equal score lands above the entry it ties,
		// and a score below all five leaves 5, which means no new entry.
		int insertPosition = 0;
		while (insertPosition < 5 && topScores[insertPosition] > currentAchievedScore)
			insertPosition++;
		
		// Registered on every show, but both handlers do nothing to the label unless the editable
		// row exists.
		gui.addListener(new InputListener() {
			public boolean keyTyped(InputEvent event, char character) {
				if (newEntryTypable) {
					if (firstKey) {
						highscorer_label.setText("");
						firstKey = false;
					}
					// Characters outside this set are dropped, but they still count as the first
					// key.
					String allowedKeys = "1234567890qwertzuiopasdfghjklyxcvbnmQWERTZUIOPASDFGHJKLYXCVBNM !?";
					boolean isAllowed = false;
					for (int i=0; i<allowedKeys.length(); ++i) {
						if (allowedKeys.charAt(i) == character)
							isAllowed = true;
					}
					
					// Names are capped at 10 characters.
					if (highscorer_label.getText().length() < 10 && isAllowed) {
						highscorer_label.setText(highscorer_label.getText().toString() + character);
					}
				}
				return super.keyTyped(event, character);
			}
			
			
			public boolean keyDown(InputEvent event, int keycode) {
				switch (keycode) {
				case Keys.BACKSPACE:
					if (newEntryTypable && highscorer_label.getText().length() > 0) {
						highscorer_label.setText(
								highscorer_label.getText().toString().substring(0, highscorer_label.getText().toString().length()-1));
					}
					break;
					
				case Keys.ENTER:
					if (newEntryTypable && !firstKey) {
						Preferences prefs = Gdx.app.getPreferences("highscores");
						// Once a key was typed, ENTER stores the name in the new slot and ends
						// editing, so later keys no longer change the label.
						prefs.putString("Top"+new_highscore_pos+"Name", highscorer_label.getText().toString());
						prefs.flush();
						newEntryTypable = false;
					}
					break;
				}
				
				return super.keyDown(event, keycode);
			}
		});
		
		if (insertPosition < 5) {
			// New Highscore! add it...
			new_highscore = true;
			new_highscore_pos = insertPosition;
			
			prefs.putInteger("Top"+insertPosition+"Score", currentAchievedScore);
			// The name starts blank; if the player leaves without typing, the slot keeps the empty
			// name.
			prefs.putString("Top"+insertPosition+"Name", "");

			// Copies come from the arrays read before any write, so entries move down without
			// overwriting each other. Inserting at 2 moves old 2 to 3 and old 3 to 4, and the old
			// fifth entry drops off.
			for (int i=insertPosition; i<4; ++i) {
				prefs.putInteger("Top"+(i+1)+"Score", topScores[i]);
				prefs.putString("Top"+(i+1)+"Name", topScorers[i]);
			}
			
			prefs.flush();
		}

		// And now the Highscore-Table (again!):
		drawHighscoreTable(insertPosition);
		
	}

	/** draws a highscore-table, adds a label for typing a new entry if necessary **/
	void drawHighscoreTable(int insertPosition) {
		// Rereads after show() has stored any new entry, so the inserted score shows in its row.
		Preferences prefs = Gdx.app.getPreferences("highscores");
		int[] topScores = new int[5];
		String[] topScorers = new String[5];
		for (int i=0; i<5; ++i) {
			topScores[i] = prefs.getInteger("Top"+i+"Score");
			topScorers[i] = prefs.getString("Top"+i+"Name", "<No Entry>");
		}
		
		// table with the scores and the Restart and Main Menu Buttons
		gui_table = new Table();
		
        gui.addActor(gui_table);
        
        // Routes input to this stage so the key listener and the buttons receive events.
        Gdx.input.setInputProcessor(gui);
        gui_table.setFillParent(true);

    	LabelStyle label_style = new LabelStyle();
    	label_style.font = Assets.manager.get("fonts/arial.fnt");

    	Label vspace = new Label("", label_style);
    	// An empty label used as a 150-unit spacer above the score rows.
    	gui_table.add(vspace).height(150);
    	
    	Label name_label, highscore_label;
    	
        gui_table.row();
        for (int i=0; i<5; ++i) {
        	// With insertPosition 5, no row matches, so every row is a plain label.
        	if (insertPosition != i) {
        		name_label = new Label(topScorers[i], label_style);
        		gui_table.add(name_label).width(400);
        	} else {
        		// the new entry is typed into a label via the stage's key listener
        		highscorer_label = new Label("<Type your name!>", label_style);
        		highscorer_label.setVisible(true);
        		// Turns on the key listener's editing of highscorer_label.
        		newEntryTypable = true;
        		gui_table.add(highscorer_label).width(400);
        	}
        	
        	highscore_label = new Label(topScores[i]+"", label_style);
        	gui_table.add(highscore_label);
        	
            gui_table.row();
        }
        addButton("Restart", new ChangeListener() {
            @Override
            public void changed (ChangeEvent event, Actor actor) {
            	game.setScreen(new GameScreen(game));
            }
        });
        addButton("Back to Menu", new ChangeListener() {
            @Override
            public void changed (ChangeEvent event, Actor actor) {
            	game.setScreen(new MainMenuScreen(game));
            }
        });
    }

    /**
     * Each button gets its own row with 8 units below it; the cell is returned for further layout,
     * though the calls here ignore it.
     */
    private Cell addButton (String label, ChangeListener listener) {
        TextButton button = new TextButton(label, new TextButtonStyle(new NinePatchDrawable(Assets.button_up), null, null, Assets.defaultFont));
        button.addListener(listener);
        Cell cell = gui_table.add(button).padBottom(8);
        gui_table.row();
        return cell;
    }

	@Override
	public void hide() {
		// Saves a name that was typed but not confirmed with ENTER when the screen is left, for
		// example through Restart. After ENTER newEntryTypable is false, so the name is not
		// written twice.
		if (newEntryTypable && !firstKey) {
			Preferences prefs = Gdx.app.getPreferences("highscores");
			prefs.putString("Top"+new_highscore_pos+"Name", highscorer_label.getText().toString());
			prefs.flush();
		}
	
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
