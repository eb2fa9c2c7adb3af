import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The right soft key opens the main menu on the title screens; its items work and
 * Continue goes back to the canvas.
 */
public class MainMenuTest {

	static GameCanvas c = Phone.start();

	@Test
	public void mainMenuItemsAndContinue() throws Exception {
		Phone.toTitle(c);
		Phone.openMenu(c);
		String[] items = {"Start game", "High scores", "Sound: on", "Instructions", "About", "Exit"};
		assertEquals(items.length, c.mainMenu.size());
		for (int i = 0; i < items.length; i++) {
			assertEquals(items[i], c.mainMenu.getString(i));
		}
		c.commandAction(c.continueCommand, c.mainMenu);
		Phone.waitFor(() -> Phone.current() == c);

		Phone.openMenu(c);
		Phone.select(c, c.mainMenu, "Instructions");
		Phone.waitFor(() -> Phone.current() == c.instructionsForm);
		c.commandAction(c.backCommand, c.instructionsForm);
		Phone.waitFor(() -> Phone.current() == c.mainMenu && c.paused);
		Phone.select(c, c.mainMenu, "High scores");
		Phone.waitFor(() -> Phone.current() == c && Phone.state(c) == 12);

		Phone.openMenu(c);
		Phone.select(c, c.mainMenu, "Start game");
		Phone.waitFor(() -> Phone.current() == c && Phone.state(c) == 1);
	}
}
