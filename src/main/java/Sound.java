import javax.microedition.media.Manager;

/**
 * The game's jingles and table sounds. Each code has a short tone sequence, played note by note
 * through the MIDP media API on the sound thread that init starts.
 */
public class Sound implements Runnable {

	/**
	 * Each row is a code, then pairs of note (60 is middle C) and length in 10 ms steps. 0x12 is
	 * the title and new-game jingle, 0x14 the high score; 1, 2 and 3 are Level's bumper, target
	 * and lost ball.
	 */
	private static final byte[][] TUNES = {
		{0x12, 72, 12, 76, 12, 79, 12, 84, 24},
		{0x14, 72, 10, 76, 10, 79, 10, 84, 10, 79, 10, 84, 30},
		{1, 84, 4},
		{2, 79, 4, 88, 6},
		{3, 67, 10, 64, 10, 60, 25},
	};

	private static GameCanvas canvas;

	/**
	 * The tune being played, or null when quiet.
	 */
	static volatile byte[] tune;

	public static void init(GameCanvas c) {
		canvas = c;
		new Thread(new Sound()).start();
	}

	public static synchronized void play(int code) {
		if (!GameCanvas.soundOn) return;
		for (int i = 0; i < TUNES.length; i++) {
			if (TUNES[i][0] == code) {
				tune = TUNES[i];
				Sound.class.notify();
			}
		}
	}

	public static synchronized void stop() {
		tune = null;
	}

	public void run() {
		while (!canvas.quit) {
			byte[] t;
			synchronized (Sound.class) {
				try {
					if (tune == null) Sound.class.wait(500);
				} catch (InterruptedException e) {
				}
				t = tune;
			}
			// A new tune or stop() ends this one before its next note.
			for (int i = 1; t != null && i < t.length && tune == t; i += 2) {
				try {
					Manager.playTone(t[i], t[i + 1] * 10, 80);
					Thread.sleep(t[i + 1] * 10);
				} catch (Exception e) {
				}
			}
			synchronized (Sound.class) {
				if (tune == t) tune = null;
			}
		}
	}
}
