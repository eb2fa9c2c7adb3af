import static org.junit.Assert.*;

import org.junit.Test;

/**
 * '0' during play opens the pause menu and stops the game; Continue resumes it where it
 * was, Restart goes back to the title.
 */
public class PauseMenuTest {

	static GameCanvas c = Phone.start();

	@Test
	public void pauseMenuContinueAndRestart() throws Exception {
		Phone.newGame(c);
		Phone.launch(c);
		c.keyPressed('0');
		Phone.waitFor(() -> Phone.current() == c.pauseMenu && c.paused);
		String[] items = {"Restart", "Sound: on", "Instructions", "About", "Exit"};
		for (int i = 0; i < items.length; i++) {
			assertEquals(items[i], c.pauseMenu.getString(i));
		}
		// The frame under way when the menu came finishes first.
		Thread.sleep(20);
		int x = c.level.ballX, y = c.level.ballY, frame = GameCanvas.frameCounter;
		Thread.sleep(50);
		assertEquals(frame, GameCanvas.frameCounter);
		assertEquals(y, c.level.ballY);

		c.commandAction(c.continueCommand, c.pauseMenu);
		Phone.waitFor(() -> Phone.current() == c && GameCanvas.frameCounter > frame);
		assertEquals(1, Phone.state(c));
		assertTrue(c.level.ballX != x || c.level.ballY != y);

		c.keyPressed('0');
		Phone.waitFor(() -> Phone.current() == c.pauseMenu && c.paused);
		Phone.select(c, c.pauseMenu, "Restart");
		Phone.waitFor(() -> Phone.current() == c && Phone.state(c) == 11);
	}
}
