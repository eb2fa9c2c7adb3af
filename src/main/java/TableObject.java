import javax.microedition.lcdui.Image;

/**
 * A bumper or target on the table: a round body that bounces the ball, scores and shows its sprite
 * for a while when hit.
 */
public class TableObject {

	int x, y, radius, points, sound;
	/**
	 * Speed a bumper gives the ball, in pixels per step with 10 fractional bits; 0 for a target,
	 * which only bounces it.
	 */
	int kick;
	Sprite sprite;
	/**
	 * Steps the sprite still shows.
	 */
	int lit;

	TableObject(int x, int y, int radius, int points, int sound, int kick, Image image) {
		this.x = x;
		this.y = y;
		this.radius = radius;
		this.points = points;
		this.sound = sound;
		this.kick = kick;
		sprite = new Sprite(image);
		sprite.setPosition(x - radius, y - radius);
		sprite.setVisible(false);
	}
}
