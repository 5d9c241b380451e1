/*
 * Builds a new SurfCanvas for each case through Phone.canvas, with a Dice that fixes every
 * hazard's type, and paints frames itself. Results therefore follow from frame counts rather than
 * from the MIDlet's 50 ms repaint loop. The MIDlet, started once at the menu, only supplies what
 * the canvases read from it. The tests check lives, pose, goldScore, difficulty and private fields
 * that they read and set through reflection.
 */
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

// The rules of the game screen, frame by frame on a game screen that only the test paints
public class GameRulesTest {
	private static Surfing game;

	@BeforeClass
	public static void start() {
		game = Phone.startAtMenu(false);
	}

	@Test
	public void eachKindOfHazardTakesEffectOnTouchingTheSurferUnlessCrashed() {
		for( int obstacle = 0; obstacle <= 5; obstacle++ ) {
			SurfCanvas canvas = Phone.canvas(game, obstacle);
			// Each obstacle type from 0 to 5 costs one of the three lives and leaves the surfer in
			// pose 22, the wipeout.
			Phone.until(canvas, () -> canvas.m_nLives == 2, "wipeout on obstacle " + obstacle);
			assertEquals(22, canvas.m_nPose);
		}
		SurfCanvas nitro = Phone.canvas(game, 6);
		// Nitro adds 15 points and raises the speed to 11.
		Phone.until(nitro, () -> nitro.goldScore == 15, "nitro");
		assertEquals(11, nitro.m_nSpeed);
		SurfCanvas gold = Phone.canvas(game, 10);
		Phone.until(gold, () -> gold.goldScore == 75, "gold");
		SurfCanvas flyer = Phone.canvas(game, 7);
		// Type 7 flies 70 pixels above its base (70 × (7 − 6)), so the surfer is moved up to meet
		// it.
		flyer.m_nOffsetY = 150; // up the wave, where the lowest flyer passes
		Phone.until(flyer, () -> flyer.goldScore == 75, "gold from the flyer");
		SurfCanvas life = Phone.canvas(game, 11);
		// Starting at 2 lives shows the gain, and the extra 100 frames show that more extra lives
		// never raise the count above three.
		life.m_nLives = 2;
		Phone.until(life, () -> life.m_nLives == 3, "an extra life");
		Phone.frames(life, 100);
		assertEquals("never more than three lives", 3, life.m_nLives);
		SurfCanvas crashed = Phone.canvas(game, 10);
		// While crashed, touching gold has no effect, so the score stays 0.
		crashed.crashed = true;
		Phone.frames(crashed, 100);
		assertEquals(0, crashed.goldScore);
	}

	@Test
	public void aLandingWithTheBoardTurnedOverWipesOutAndAFullTurnScores300() {
		SurfCanvas bad = Phone.canvas(game, 9);
		bad.keyPressed('4');
		// Eight frames of 4 lift the board out of the water and turn it over, so the landing costs
		// a life.
		Phone.frames(bad, 8); // the board climbs, leaves the water and turns over
		bad.keyReleased('4');
		Phone.until(bad, () -> bad.m_nLives == 2, "a life lost on landing");
		assertEquals(22, bad.m_nPose);
		SurfCanvas good = Phone.canvas(game, 9);
		good.keyPressed('4');
		// Twenty-two frames make a full turn: 300 points, and the landing keeps all three lives.
		Phone.frames(good, 22); // a whole turn, back to the board pointing down
		good.keyReleased('4');
		assertEquals(300, good.goldScore);
		Phone.until(good, () -> good.m_nJmpType == 0, "the landing");
		assertEquals(3, good.m_nLives);
	}

	@Test
	public void theWaveTakesASurferThatFallsBehindAndTheLastLifeEndsTheGame() {
		SurfCanvas canvas = Phone.canvas(game, 9);
		Phone.until(canvas, () -> canvas.m_nLives == 2, "the wave taking the surfer");
		assertTrue(canvas.crashed);
		Phone.until(canvas, () -> !canvas.crashed, "a new ride");
		assertEquals(200, canvas.m_nOffsetY);
		canvas.m_nLives = 1;
		// State 4 is the end of the game, reached when the last life goes.
		Phone.until(canvas, () -> canvas.m_nState == 4, "the end of the game");
		assertEquals(0, canvas.m_nLives);
	}

	@Test
	public void theEndOfTheCourseShowsTheGirlForAWhileThenAHarderRoundUpToHard() {
		SurfCanvas canvas = Phone.canvas(game, 9);
		canvas.difficulty = 1;
		// Setting the barrel offset past 10000 ends the course; the girl then shows for 100 frames
		// with input locked.
		Phone.set(canvas, "m_nBarrelOffset", 10001);
		Image screen = Phone.frames(canvas, 100);
		int[] pixel = new int[1];
		screen.getRGB(pixel, 0, 1, 230, 250, 1, 1);
		assertEquals("the girl", 0xffa0c8, pixel[0] & 0xffffff);
		assertEquals(1, canvas.difficulty);
		assertEquals(true, Phone.get(canvas, "inputLock"));
		// Frame 101 starts the next round: difficulty rises, input unlocks and the barrel offset
		// starts again near 0.
		Phone.frames(canvas, 1);
		assertEquals(2, canvas.difficulty);
		assertFalse((Boolean) Phone.get(canvas, "inputLock"));
		assertTrue((Integer) Phone.get(canvas, "m_nBarrelOffset") < 100);
		// At difficulty 3 the next round stays at 3.
		canvas.difficulty = 3;
		Phone.set(canvas, "m_nBarrelOffset", 10001);
		Phone.frames(canvas, 101);
		assertEquals(3, canvas.difficulty);
	}
}
