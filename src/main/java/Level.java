import javax.microedition.lcdui.Image;

/**
 * The pinball table, 200 x 560 pixels, and the ball's play on it: the walls, the bumpers and
 * targets, four flippers, the drain, nudges and tilt. Table positions are in pixels; the ball's
 * position and speed are in pixels (per step) with 10 fractional bits.
 */
public class Level {

	static final int BALLS = 3;
	/**
	 * The ball's radius, 4.5 pixels.
	 */
	static final int RADIUS = 4608;
	static final int GRAVITY = 74;
	static final int MAX_SPEED = 16 << 10;
	/**
	 * Launch speed for each unit of force: 60 to 100 send the ball up the plunger lane and round
	 * the top arch into the table.
	 */
	static final int LAUNCH = 164;
	static final int STRIKE = 7 << 10;
	static final int NUDGE = 2 << 10;

	/**
	 * Walls as segments {x1, y1, x2, y2}: the plunger lane's outer wall and the top arch, the left
	 * wall and its lane down to the left flipper, the plunger lane's inner wall and the lane down
	 * to the right flipper. The drain is the gap between the flippers.
	 */
	static final int[][] WALLS = {
		{196, 560, 196, 40}, {196, 40, 188, 20}, {188, 20, 172, 8}, {172, 8, 150, 4},
		{150, 4, 50, 4}, {50, 4, 28, 8}, {28, 8, 12, 20}, {12, 20, 4, 40},
		{4, 40, 4, 440}, {4, 440, 58, 494},
		{184, 560, 184, 100}, {184, 440, 130, 494},
	};
	/**
	 * Closes the top of the plunger lane to a ball coming down and leads it into the table.
	 */
	static final int[] GATE = {196, 88, 184, 100};

	/**
	 * Flipper pivots: 0 bottom left, 1 bottom right, 2 upper left, 3 upper right.
	 */
	static final int[][] PIVOTS = {{58, 494}, {130, 494}, {6, 330}, {182, 330}};
	/**
	 * A left flipper's tip from its pivot, lowered and raised. Right flippers mirror it.
	 */
	static final int[] LOWERED = {28, 19}, RAISED = {31, -14};

	GameCanvas canvas;
	Image tableImage;
	TableObject[][] objects;
	Image[] flipperImages = new Image[4];
	int[][] flipperPositions = new int[4][];
	int[][] flipperGroups = {{0, 2}, {1, 3}};
	/**
	 * flipperZones[group][p] is the area {x0, y0, x1, y1} in front of flipper p, in pixels. Both
	 * groups share one array indexed by flipper.
	 */
	int[][][] flipperZones;
	boolean[] raised = new boolean[4];

	int ballX, ballY, speedX, speedY;
	boolean ballInPlay, gameEnded, tilted;
	int balls, score;
	int shake, tiltMeter;
	/**
	 * Set by collide: the direction from the contact to the ball, 1024 long.
	 */
	private int normalX, normalY;

	public Level(GameCanvas canvas) {
		this.canvas = canvas;
		tableImage = GameCanvas.loadImage("/table.png");
		Image bumper = GameCanvas.loadImage("/bumper.png");
		Image target = GameCanvas.loadImage("/target.png");
		objects = new TableObject[][] {
			{new TableObject(60, 140, 12, 100, 1, 7 << 10, bumper), new TableObject(120, 140, 12, 100, 1, 7 << 10, bumper),
				new TableObject(90, 190, 12, 100, 1, 7 << 10, bumper)},
			{new TableObject(40, 260, 6, 500, 2, 0, target), new TableObject(94, 290, 6, 500, 2, 0, target),
				new TableObject(148, 260, 6, 500, 2, 0, target)},
		};
		int[][] zones = new int[4][];
		for (int p = 0; p < 4; p++) {
			int side = 1 - (p & 1) * 2;
			// The raised flipper spans x0 to x0 + RAISED[0], whichever way it points.
			int x0 = Math.min(PIVOTS[p][0], PIVOTS[p][0] + side * RAISED[0]), y = PIVOTS[p][1];
			flipperImages[p] = GameCanvas.loadImage(side > 0 ? "/flipperl.png" : "/flipperr.png");
			flipperPositions[p] = new int[] {x0, y + RAISED[1] - 3};
			zones[p] = new int[] {x0, y + RAISED[1] - 6, x0 + RAISED[0], y + LOWERED[1]};
		}
		flipperZones = new int[][][] {zones, zones};
		reset();
	}

	public void reset() {
		balls = BALLS;
		score = 0;
		ballInPlay = false;
		gameEnded = false;
		tilted = false;
		shake = 0;
		tiltMeter = 0;
	}

	/**
	 * Puts the ball in play from the spring, up the plunger lane.
	 */
	public void launch(int force) {
		ballX = 190 << 10;
		ballY = (530 << 10) - RADIUS;
		speedX = 0;
		speedY = -force * LAUNCH;
		ballInPlay = true;
	}

	/**
	 * Moves the ball one step. The canvas steps twice a frame: once the ball is lost, the second
	 * step does nothing.
	 */
	public void step() {
		if (!ballInPlay) return;
		if (shake > 0) shake--;
		if (tiltMeter > 0) tiltMeter--;
		speedY += GRAVITY;
		int speed = Math.max(Math.abs(speedX), Math.abs(speedY));
		if (speed > MAX_SPEED) {
			speedX = speedX * MAX_SPEED / speed;
			speedY = speedY * MAX_SPEED / speed;
			speed = MAX_SPEED;
		}
		// Moves of at most 3 pixels, less than the ball's radius, so that it cannot pass a wall.
		int moves = speed / 3072 + 1;
		for (int m = 0; m < moves; m++) {
			ballX += speedX / moves;
			ballY += speedY / moves;
			for (int i = 0; i < WALLS.length; i++) {
				collide(WALLS[i][0], WALLS[i][1], WALLS[i][2], WALLS[i][3], 0, 40);
			}
			if (speedY > 0) collide(GATE[0], GATE[1], GATE[2], GATE[3], 0, 40);
			for (int p = 0; p < 4; p++) {
				int[] tip = raised[p] ? RAISED : LOWERED;
				int side = 1 - (p & 1) * 2;
				collide(PIVOTS[p][0], PIVOTS[p][1], PIVOTS[p][0] + side * tip[0], PIVOTS[p][1] + tip[1], 0, 30);
			}
			for (int r = 0; r < objects.length; r++) {
				for (int c = 0; c < objects[r].length; c++) {
					TableObject o = objects[r][c];
					if (collide(o.x, o.y, o.x, o.y, o.radius, 60)) {
						if (o.kick > 0) {
							speedX = normalX * o.kick >> 10;
							speedY = normalY * o.kick >> 10;
						}
						if (o.lit == 0) {
							addScore(o.points);
							canvas.playSoundEvent(o.sound);
						}
						o.lit = 24;
						o.sprite.setVisible(true);
					}
				}
			}
		}
		for (int r = 0; r < objects.length; r++) {
			for (int c = 0; c < objects[r].length; c++) {
				if (objects[r][c].lit > 0 && --objects[r][c].lit == 0) objects[r][c].sprite.setVisible(false);
			}
		}
		if (ballY > (560 << 10) + RADIUS) {
			// Out through the drain. The ball leaves play last, once the rest is settled.
			tilted = false;
			canvas.playSoundEvent(3);
			if (balls > 0 && --balls == 0) {
				gameEnded = true;
				canvas.addMessage(TextTable.get("GAME OVER"));
			}
			ballInPlay = false;
		}
	}

	/**
	 * Pushes the ball out of a segment, or out of a circle of that radius when both ends are one
	 * point, and bounces back bounce percent of its speed into it. Returns whether they touched.
	 */
	private boolean collide(int x1, int y1, int x2, int y2, int radius, int bounce) {
		int ex = x2 - x1, ey = y2 - y1;
		// From the segment's nearest point to the ball, in 1/16 pixels.
		int dx = (ballX >> 6) - (x1 << 4), dy = (ballY >> 6) - (y1 << 4);
		int len2 = ex * ex + ey * ey;
		if (len2 > 0) {
			int t = Math.max(0, Math.min(len2 << 4, dx * ex + dy * ey));
			dx -= (int) ((long) ex * t / len2);
			dy -= (int) ((long) ey * t / len2);
		}
		int reach = (radius << 4) + (RADIUS >> 6);
		int d2 = dx * dx + dy * dy;
		if (d2 == 0 || d2 >= reach * reach) return false;
		// The distance in 1/256 pixels.
		int d = GameCanvas.sqrtFixed(d2);
		normalX = (dx << 14) / d;
		normalY = (dy << 14) / d;
		int push = (reach << 6) - (d << 2);
		ballX += normalX * push >> 10;
		ballY += normalY * push >> 10;
		int into = (speedX * normalX + speedY * normalY) >> 10;
		if (into < 0) {
			speedX -= (into * normalX >> 10) * (100 + bounce) / 100;
			speedY -= (into * normalY >> 10) * (100 + bounce) / 100;
		}
		return true;
	}

	/**
	 * Raises the flippers of one side (0 left, 1 right). A flipper that goes up with the ball in
	 * its zone strikes it back up the table, towards the other side.
	 */
	public void pressFlippers(int side) {
		for (int i = 0; i < flipperGroups[side].length; i++) {
			int p = flipperGroups[side][i];
			if (!raised[p] && hitsZone(flipperZones[side][p], ballX, ballY)) {
				int dir = 1 - side * 2;
				speedX = dir * GameCanvas.randomInt(256, 3072);
				speedY = -STRIKE - GameCanvas.randomInt(0, 1536);
				// Lifts the ball above the raised flipper.
				int x = Math.max(0, Math.min(RAISED[0], dir * ((ballX >> 10) - PIVOTS[p][0])));
				ballY = Math.min(ballY, ((PIVOTS[p][1] + RAISED[1] * x / RAISED[0]) << 10) - RADIUS - 2048);
			}
			raised[p] = true;
		}
	}

	public void releaseFlippers(int side) {
		for (int i = 0; i < flipperGroups[side].length; i++) {
			raised[flipperGroups[side][i]] = false;
		}
	}

	/**
	 * Whether a ball position, with 10 fractional bits, lies in a flipper zone.
	 */
	public boolean hitsZone(int[] zone, int x, int y) {
		x >>= 10;
		y >>= 10;
		return x >= zone[0] && x <= zone[2] && y >= zone[1] && y <= zone[3];
	}

	/**
	 * Nudges the table: EVT_PLAYER+EVT_RELEASE pushes the ball up, +EVT_LEFT left and +EVT_RIGHT
	 * right, and shakes the view. Nudges too close together tilt it until the ball is lost.
	 */
	public void handleCommand(int evt) {
		if ((evt & GameCanvas.EVT_LEFT) != 0) speedX -= NUDGE;
		else if ((evt & GameCanvas.EVT_RIGHT) != 0) speedX += NUDGE;
		else speedY -= NUDGE;
		shake = 16;
		tiltMeter += 50;
		if (tiltMeter > 100) tilted = true;
	}

	public int getShake() {
		return shake;
	}

	public int addScore(int points) {
		score += points;
		return points;
	}
}
