import org.microemu.app.Main;
import org.microemu.device.ui.EventDispatcher;

/**
 * Stand-in for the phone's own pace: starts MicroEmulator's window with the given arguments, its
 * screen limited to 25 frames a second. The game loop paces itself by serviceRepaints, as it did on
 * the phone; on a PC it would otherwise run a hundred times too fast.
 */
public class PhoneWindow {

	public static void main(String[] args) {
		EventDispatcher.maxFps = 25;
		Main.main(args);
	}
}
