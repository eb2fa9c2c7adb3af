import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: creates the game canvas once, shows it and starts its thread.
 */
public class SpaceTaxi extends MIDlet {

	GameCanvas canvas;

	protected void startApp() {
		if (canvas == null) {
			canvas = new GameCanvas(this);
			Display.getDisplay(this).setCurrent(canvas);
			canvas.startThread();
		}
	}

	protected void pauseApp() {
	}

	/**
	 * GameCanvas.quitGame calls this for the Exit item; the MIDlet ends here.
	 */
	protected void destroyApp(boolean unconditional) {
		notifyDestroyed();
	}
}
