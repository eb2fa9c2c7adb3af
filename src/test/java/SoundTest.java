import static org.junit.Assert.*;

import org.junit.Test;

/**
 * With sound on the title jingle plays; switched off from the menu, nothing does.
 */
public class SoundTest {

	static GameCanvas c = Phone.start();

	@Test
	public void jinglePlaysOnlyWithSoundOn() throws Exception {
		Phone.toTitle(c);
		Phone.waitFor(() -> Sound.tune != null && Sound.tune[0] == 0x12);
		Phone.openMenu(c);
		Phone.select(c, c.mainMenu, "Sound");
		assertFalse(GameCanvas.soundOn);
		assertNull(Sound.tune);
		Phone.select(c, c.mainMenu, "Start game");
		Phone.waitFor(() -> Phone.state(c) == 1);
		Thread.sleep(100);
		assertNull(Sound.tune);
	}
}
