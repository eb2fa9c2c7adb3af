/*
 * Runs Level's rules straight from the test thread, with the main menu up so that the paused
 * canvas loop does not step the same level at the same time. Each test starts from newGame, sets
 * the ball's state with ball and advances it with steps.
 */
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The table's rules, stepped here while the menu has paused the game loop: launch, drain,
 * flipper strike, bumper and target hits, nudge and tilt.
 */
public class LevelRulesTest {

	static GameCanvas c = Phone.start();
	static Level l;

	@BeforeClass
	public static void pauseTheLoop() throws Exception {
		Phone.toTitle(c);
		Phone.openMenu(c);
		l = c.level;
	}

	@Before
	public void newGame() throws Exception {
		// Lets the lights of the last test's hits go out first, away from every object.
		ball(20, 60, 0, 0);
		// Lit starts at 24 on a hit and falls by one each step, so 30 steps hide every sprite.
		steps(30);
		// Reset leaves the ball's position and the raised flags as they are.
		l.reset();
	}

	/**
	 * Puts the ball in play at (x, y) pixels, moving (vx, vy) 1/1024 pixels a step.
	 */
	static void ball(int x, int y, int vx, int vy) {
		l.ballX = x << 10;
		l.ballY = y << 10;
		l.speedX = vx;
		l.speedY = vy;
		l.ballInPlay = true;
	}

	static void steps(int n) {
		// Stops early once the ball leaves play, since step then returns at once.
		for (int i = 0; i < n && l.ballInPlay; i++) l.step();
	}

	@Test
	public void everyLaunchForceTakesTheBallIntoTheTable() throws Exception {
		// Forces 60 and 100, the two ends of LAUNCH's range; 140 ends the loop.
		for (int force = 60; force <= 100; force += 40) {
			l.launch(force);
			for (int i = 0; i < 300 && l.ballX >= 184 << 10; i++) l.step();
			assertTrue(l.ballInPlay);
			assertTrue(l.ballX < 184 << 10 && l.ballY < 60 << 10);
		}
	}

	@Test
	public void theDrainLosesTheBallEndsTheTiltAndTheLastEndsTheGame() throws Exception {
		// Pixel 94 lies in the drain gap between the pivots at 58 and 130, so the ball falls past
		// 560 plus its radius.
		ball(94, 520, 0, 0);
		l.tilted = true;
		steps(200);
		assertFalse(l.ballInPlay);
		assertFalse(l.tilted);
		assertEquals(Level.BALLS - 1, l.balls);
		assertFalse(l.gameEnded);

		l.balls = 1;
		ball(94, 520, 0, 0);
		steps(200);
		assertTrue(l.gameEnded);
		assertEquals(0, l.balls);
		assertEquals("GAME OVER", c.messages[c.messageCount - 1]);

		l.launch(100);
		assertTrue(l.ballInPlay);
	}

	@Test
	public void aRisingFlipperStrikesABallInItsZoneOnly() throws Exception {
		// Flipper 0's zone is {58, 474, 89, 513}, which holds (75, 495).
		ball(75, 495, 0, 2048);
		assertTrue(l.hitsZone(l.flipperZones[0][0], l.ballX, l.ballY));
		l.pressFlippers(0);
		assertTrue(l.raised[0] && l.raised[2]);
		assertTrue(l.speedY < 0);
		steps(30);
		assertTrue(l.ballY < 420 << 10);

		// The flippers are still up, so the strike is skipped.
		ball(75, 495, 0, 2048);
		l.pressFlippers(0);
		assertEquals(2048, l.speedY);

		l.releaseFlippers(0);
		assertFalse(l.raised[0] || l.raised[2]);
		ball(94, 300, 0, 2048);
		l.pressFlippers(0);
		assertEquals(2048, l.speedY);
	}

	@Test
	public void bumpersKickTargetsBounceAndBothScoreAndLight() throws Exception {
		TableObject bumper = l.objects[0][0];
		// Contact comes at 16.5 pixels, 12 plus 4.5; the 9/10 leaves 717 of the 7168 kick for
		// gravity, 74 a step after the hit.
		ball(bumper.x, bumper.y - bumper.radius - 6, 0, 1024);
		steps(10);
		assertEquals(bumper.points, l.score);
		assertTrue(bumper.sprite.isVisible());
		assertTrue(l.speedY <= -bumper.kick * 9 / 10);

		TableObject target = l.objects[1][1];
		ball(target.x, target.y - target.radius - 6, 0, 2048);
		steps(10);
		assertEquals(bumper.points + target.points, l.score);
		assertTrue(l.speedY < 0 && l.speedY > -2048);

		ball(20, 60, 0, 0);
		steps(30);
		assertFalse(bumper.sprite.isVisible() || target.sprite.isVisible());
	}

	@Test
	public void nudgesPushAndShakeAndTooManyTiltAndDropInput() throws Exception {
		ball(94, 200, 0, 0);
		// Each nudge adds 50: two make 100, not over the limit; 20 steps bring it to 60, and the
		// third makes 110.
		l.handleCommand(GameCanvas.EVT_PLAYER + GameCanvas.EVT_LEFT);
		assertTrue(l.speedX < 0);
		assertTrue(l.getShake() > 0);
		l.handleCommand(GameCanvas.EVT_PLAYER + GameCanvas.EVT_RIGHT);
		assertFalse(l.tilted);
		steps(20);
		assertEquals(0, l.getShake());
		l.handleCommand(GameCanvas.EVT_PLAYER + GameCanvas.EVT_RELEASE);
		assertTrue(l.tilted);

		c.queueEvent(GameCanvas.EVT_PRESS + GameCanvas.EVT_LEFT);
		c.processEvents();
		assertFalse(l.raised[0]);
	}
}
