import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The MIDlet starts, loads, shows the splash, and a key skips it to the title.
 */
public class StartTest {

	static GameCanvas c = Phone.start();

	@Test
	public void loadsShowsTheSplashAndAKeySkipsToTheTitle() throws Exception {
		Phone.waitFor(() -> Phone.state(c) == 5);
		assertSame(c, Phone.current());
		assertNotNull(c.splashLogo);
		assertNotNull(c.logo);
		assertNotNull(c.buttonImage);
		assertNotNull(GameCanvas.fontImage);
		c.keyPressed('9');
		assertEquals(11, Phone.state(c));
	}
}
