import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The sound option and the high-score table are written to the record store and read
 * back.
 */
public class SavedTest {

	static GameCanvas c = Phone.start();

	@Test
	public void soundOptionAndHighScoresAreReadBack() throws Exception {
		Phone.toTitle(c);
		Phone.openMenu(c);
		Phone.select(c, c.mainMenu, "Sound");
		assertEquals("Sound: off", c.mainMenu.getString(2));
		assertEquals("Sound: off", c.pauseMenu.getString(1));
		GameCanvas.soundOn = true;
		c.loadOptions();
		assertFalse(GameCanvas.soundOn);

		c.highScoreNames[3] = "bob";
		c.highScores[3] = 65000;
		c.saveHighScores();
		c.highScoreNames[3] = "ACE";
		c.highScores[3] = 0;
		c.loadHighScores();
		assertEquals("bob", c.highScoreNames[3]);
		assertEquals(65000, c.highScores[3]);
		assertEquals(10000, c.highScores[9]);
	}
}
