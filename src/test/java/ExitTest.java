import static org.junit.Assert.*;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The Exit menu item ends the MIDlet and its game loop.
 */
public class ExitTest {

	static GameCanvas c = Phone.start();

	@Test
	public void exitEndsTheMidlet() throws Exception {
		Phone.toTitle(c);
		Phone.openMenu(c);
		Phone.select(c, c.mainMenu, "Exit");
		assertTrue(c.quit);
		assertFalse(MIDletBridge.getCurrentMIDlet() instanceof SpaceTaxi);
	}
}
