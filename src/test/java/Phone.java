import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.EventDispatcher;

/**
 * Starts SpaceTaxi in MicroEmulator's headless runner in this JVM, on a 176 x 208 screen at 500
 * frames a second, and drives its canvas by keys and menus.
 */
class Phone {

	static GameCanvas start() {
		EventDispatcher.maxFps = 500;
		Headless.main(new String[] {"--resizableDevice", "176", "208", "--appclassloader", "system", "SpaceTaxi"});
		waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof SpaceTaxi
				&& ((SpaceTaxi) MIDletBridge.getCurrentMIDlet()).canvas != null);
		return ((SpaceTaxi) MIDletBridge.getCurrentMIDlet()).canvas;
	}

	static Displayable current() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess().getCurrent();
	}

	static Object field(GameCanvas c, String name) {
		try {
			Field f = GameCanvas.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(c);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	static int state(GameCanvas c) {
		return (Integer) field(c, "state");
	}

	/**
	 * Skips the splash to the title, or waits for the title to come round again.
	 */
	static void toTitle(GameCanvas c) throws InterruptedException {
		waitFor(() -> state(c) >= 5 && c.mainMenu != null);
		if (state(c) == 5) c.keyPressed('1');
		waitFor(() -> state(c) == 11 && current() == c);
		// The loop may still be finishing a demo frame.
		Thread.sleep(10);
	}

	/**
	 * On the title screens the right soft key opens the main menu; the hidden canvas pauses.
	 */
	static void openMenu(GameCanvas c) {
		c.keyPressed(-7);
		waitFor(() -> current() == c.mainMenu && c.paused);
	}

	/**
	 * From the title, the left soft key starts a game.
	 */
	static void newGame(GameCanvas c) throws InterruptedException {
		toTitle(c);
		c.keyPressed(-6);
		waitFor(() -> state(c) == 1 && !c.level.ballInPlay);
	}

	/**
	 * Fire shows the ball, fire again pulls the spring, its release launches.
	 */
	static void launch(GameCanvas c) {
		c.keyPressed(-5);
		waitFor(() -> !(Boolean) field(c, "ready"));
		c.keyPressed(-5);
		waitFor(() -> (Boolean) field(c, "charging"));
		c.keyReleased(-5);
		waitFor(() -> c.level.ballInPlay);
	}

	static void select(GameCanvas c, List menu, String label) {
		for (int i = 0; i < menu.size(); i++) {
			if (menu.getString(i).startsWith(label)) menu.setSelectedIndex(i, true);
		}
		c.commandAction(List.SELECT_COMMAND, menu);
	}

	static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
