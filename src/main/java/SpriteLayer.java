import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Sprites drawn in the order they were added.
 */
public class SpriteLayer {

	private Vector sprites = new Vector();

	public void add(Sprite s) {
		sprites.addElement(s);
	}

	/**
	 * Draws the visible sprites moved by (x, y).
	 */
	public void paint(Graphics g, int x, int y) {
		for (int i = 0; i < sprites.size(); i++) {
			Sprite s = (Sprite) sprites.elementAt(i);
			if (s.visible) {
				g.drawImage(s.image, x + s.x, y + s.y, Graphics.TOP | Graphics.LEFT);
			}
		}
	}
}
