import static org.junit.Assert.*;

import org.junit.Test;

/**
 * A launched ball reaches the table, the keys work the flippers and the bonus, and
 * nudges shake the table until too many tilt it.
 */
public class PlayTest {

	static GameCanvas c = Phone.start();

	static void play() throws Exception {
		if (Phone.state(c) != 1) Phone.newGame(c);
		Phone.waitFor(() -> !c.level.ballInPlay);
		Phone.launch(c);
	}

	@Test
	public void launchFlippersAndBonusKeys() throws Exception {
		play();
		Phone.waitFor(() -> c.level.ballX < 184 << 10);
		int score = c.level.score;
		for (char key : "37627".toCharArray()) {
			c.keyPressed(key);
		}
		c.keyReleased('2');
		assertTrue(c.level.score >= score + 10000);
		assertEquals("+10000", c.messages[0]);
		c.keyPressed('1');
		Phone.waitFor(() -> c.level.raised[0] && c.level.raised[2]);
		c.keyReleased('1');
		Phone.waitFor(() -> !c.level.raised[0] && !c.level.raised[2]);
	}

	@Test
	public void nudgesShakeAndTooManyTiltUntilTheBallIsLost() throws Exception {
		play();
		c.keyPressed(-1);
		Phone.waitFor(() -> c.level.getShake() > 0);
		c.keyPressed(-3);
		c.keyPressed(-4);
		Phone.waitFor(() -> c.level.tilted);
		Phone.waitFor(() -> !c.level.ballInPlay);
		assertFalse(c.level.tilted);
	}
}
