import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Title, high-score table and demo follow each other, and the demo plays the table.
 */
public class AttractTest {

	static GameCanvas c = Phone.start();

	@Test
	public void titleHighScoresAndDemoTakeTurns() throws Exception {
		Phone.toTitle(c);
		Phone.waitFor(() -> Phone.state(c) == 12);
		Phone.waitFor(() -> Phone.state(c) == 13);
		Phone.waitFor(() -> c.level.ballInPlay);
		int y = c.level.ballY;
		Phone.waitFor(() -> c.level.ballY != y);
		Phone.waitFor(() -> Phone.state(c) == 11);
		Phone.waitFor(() -> Phone.state(c) == 12);
	}
}
