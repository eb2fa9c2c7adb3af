/**
 * The game's English texts. Most keys are already their text and come back as they are.
 */
public class TextTable {

	/**
	 * Key and text pairs. Text drawn on the canvas keeps to the bitmap font's characters.
	 */
	private static final String[] TEXTS = {
		"0HIGH SCORE!", "NEW",
		"1HIGH SCORE!", "HIGH SCORE!",
		"instructions_text",
		"5, select or an arrow shows the ball. Press again and hold to pull the spring, release to launch.\n"
		+ "1 or the left soft key: left flippers. 3 or the right soft key: right flippers. 2: both.\n"
		+ "Up, left and right nudge the table. Nudge too much and it tilts: the flippers stop until the ball is lost.\n"
		+ "0: pause menu.\n"
		+ "On the title screens the left soft key starts a game and the right soft key opens the menu.\n"
		+ "New high score: 1 or 3 change the letter, 5 confirms it.",
	};

	public static String get(String key) {
		for (int i = 0; i < TEXTS.length; i += 2) {
			if (TEXTS[i].equals(key)) return TEXTS[i + 1];
		}
		return key;
	}
}
