import javax.microedition.lcdui.Image;

/**
 * An image at a position, visible or not. SpriteLayer draws it.
 */
public class Sprite {

	Image image;
	int x, y;
	boolean visible = true;

	public Sprite(Image image) {
		this.image = image;
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}
}
