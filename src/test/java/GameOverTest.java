import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The last lost ball ends the game; a score that makes the table opens the initials
 * screen and is saved and listed, a lower one goes back to the title.
 */
public class GameOverTest {

	static GameCanvas c = Phone.start();

	static void playAllBalls() throws Exception {
		Phone.newGame(c);
		for (int i = 0; i < Level.BALLS; i++) {
			Phone.launch(c);
			Phone.waitFor(() -> !c.level.ballInPlay);
		}
		assertTrue(c.level.gameEnded);
		assertEquals("GAME OVER", c.messages[0]);
	}

	@Test
	public void aHighScoreIsEnteredSavedAndListed() throws Exception {
		playAllBalls();
		c.level.score = 250000;
		Phone.waitFor(() -> Phone.state(c) == 20);
		c.keyPressed('3');
		c.keyPressed('5');
		c.keyPressed(-5);
		c.keyPressed('5');
		assertEquals(11, Phone.state(c));
		assertEquals("baa", c.highScoreNames[2]);
		assertEquals(250000, c.highScores[2]);
		assertEquals(100000, c.highScores[3]);
		assertTrue(new String(GameCanvas.readRecord("SpaceTaxiHS"), "UTF-8").contains("baa"));
	}

	@Test
	public void aLowerScoreGoesBackToTheTitle() throws Exception {
		playAllBalls();
		int[] table = c.highScores.clone();
		c.level.score = table[9] - 1;
		Phone.waitFor(() -> Phone.state(c) == 11);
		assertArrayEquals(table, c.highScores);
	}
}
