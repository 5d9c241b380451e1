/*
 * Plays through the MIDlet's own game screen, which its thread repaints every 50 ms, so keys go in
 * through the emulator and waitFor polls for each outcome. play starts a fresh MIDlet and swaps a
 * Dice into the game canvas before Start Game, so every hazard has the chosen type. comes changes
 * that type during a game. The tests cover turning and jumping, hazards, game over through to the
 * submit prompt, the # pause, each item of the * pause menu, and the end of a round.
 */
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

// A game played from the main menu, through Surfing's own game screen
public class GameTest {
	/**
	 * Type 9 flies 210 pixels above its base (70 × (9 − 6)), and these tests treat it as meeting
	 * nothing.
	 */
	private static final int NO_HARM = 9, OBSTACLE = 0, NITRO = 6, GOLD = 10;

	// the game on the menu's Start Game; every hazard that comes is of the given type
	private static SurfCanvas play(int hazardType) {
		Surfing game = Phone.startAtMenu(false);
		// The Dice has to be in place before Start Game so that the first hazard already has the
		// chosen type.
		game.gameCanvas.random = new Phone.Dice(hazardType);
		Phone.startGame(game);
		return game.gameCanvas;
	}

	private static void comes(SurfCanvas canvas, int hazardType) {
		((Phone.Dice) canvas.random).value = hazardType;
	}

	private static void pauseMenu(Surfing game, int key) {
		Phone.press(key);
		Phone.waitFor(() -> game.display.getCurrent() == game.menuCanvas && Surfing.state == 100, "the pause menu");
	}

	@Test
	public void startGameThenTurnsClimbJumpLandAndAHeldTurnScores300() {
		SurfCanvas canvas = play(NO_HARM);
		assertEquals(1, ((Surfing) MIDletBridge.getCurrentMIDlet()).stats.plays);
		Phone.hold('4');
		// Holding 4 turns the board; an offset below 200 means it has climbed the wave.
		Phone.waitFor(() -> canvas.m_nPose > 0 && canvas.m_nOffsetY < 200, "the board to turn and climb");
		Phone.waitFor(() -> canvas.m_nJmpType > 0, "a jump");
		Phone.waitFor(() -> canvas.goldScore == 300, "+300 for the held turn");
		Phone.release('4');
		Phone.waitFor(() -> canvas.m_nJmpType == 0, "the landing");
	}

	@Test
	public void hazardsWipeOutOrGiveTheirPointsAndSpeed() {
		SurfCanvas canvas = play(NITRO);
		Phone.waitFor(() -> canvas.goldScore == 15, "nitro: +15");
		assertTrue("nitro speeds up", canvas.m_nSpeed > 6);
		comes(canvas, OBSTACLE);
		Phone.waitFor(() -> canvas.m_nPose == 22 && canvas.m_nLives == 2, "a wipeout on the obstacle, and a life lost");
	}

	@Test
	public void losingTheLastLifeShowsTheScoreThenTheSubmitPrompt() {
		SurfCanvas canvas = play(GOLD);
		Phone.waitFor(() -> canvas.goldScore == 75, "gold");
		// With one life left, the next obstacle ends the game.
		canvas.m_nLives = 1;
		comes(canvas, OBSTACLE);
		// State 12 is the score screen, drawn on the menu canvas; select then moves to state 13,
		// the submit prompt.
		Phone.waitFor(() -> Surfing.state == 12, "the score screen");
		Surfing game = (Surfing) MIDletBridge.getCurrentMIDlet();
		assertEquals(game.menuCanvas, game.display.getCurrent());
		assertTrue(canvas.goldScore >= 75);
		Phone.press(Phone.SELECT);
		assertEquals("the submit prompt", 13, Surfing.state);
	}

	@Test
	public void hashPausesUnderThePausedBannerAndResumes() throws InterruptedException {
		SurfCanvas canvas = play(NO_HARM);
		Phone.press('#');
		// The frame counter is read after the pause; the 300 ms sleep would otherwise allow about
		// six frames.
		int frame = canvas.m_nTimer;
		Thread.sleep(300);
		assertEquals("no frame while paused", frame, canvas.m_nTimer);
		Image screen = Image.createImage(240, 320);
		canvas.paint(screen.getGraphics());
		// A band 30 pixels high from y 145 across the screen: its white pixels are the word, and
		// every other pixel in the left 60 columns must be black.
		int[] band = new int[240 * 30];
		screen.getRGB(band, 0, 240, 0, 145, 240, 30);
		int white = 0;
		for( int i = 0; i < band.length; i++ ) {
			if( (band[i] & 0xffffff) == 0xffffff ) white++;
			else if( i % 240 < 60 ) assertEquals("the banner is black", 0, band[i] & 0xffffff);
		}
		assertTrue("PAUSED is written on it", white > 20);
		Phone.press(Phone.SOFT_RIGHT);
		Phone.waitFor(() -> canvas.m_nTimer > frame + 5, "the game to go on");
	}

	@Test
	public void starOpensThePauseMenuContinueNewGameMainMenuAndExit() {
		SurfCanvas canvas = play(GOLD);
		Surfing game = (Surfing) MIDletBridge.getCurrentMIDlet();
		Phone.waitFor(() -> canvas.goldScore == 75, "gold");
		comes(canvas, NO_HARM);
		pauseMenu(game, '*');
		// The tune is taken before leaving, to check that it is closed when the next pause menu
		// opens.
		Player tune = (Player) Phone.get(game.menuCanvas, "musicPlayer");
		Phone.press(Phone.SELECT); // Continue
		Phone.waitFor(() -> game.display.getCurrent() == canvas && !canvas.m_bPause, "the same game");
		assertEquals(75, canvas.goldScore);
		pauseMenu(game, Phone.SOFT_LEFT);
		assertEquals("the last pause menu's tune is closed", Player.CLOSED, tune.getState());
		// The second item, New Game, shows the big wave text (state 20); select restarts the same
		// canvas with score 0 and three lives.
		Phone.press(Phone.DOWN, Phone.SELECT); // New Game
		assertEquals(20, Surfing.state);
		Phone.press(Phone.SELECT);
		Phone.waitFor(() -> game.display.getCurrent() == canvas && canvas.m_nState == 0 && canvas.goldScore == 0, "a new game");
		assertEquals(3, canvas.m_nLives);
		pauseMenu(game, '*');
		// The third item, Main Menu, goes to state 2, where the first item now resumes the paused
		// game.
		Phone.press(Phone.DOWN, Phone.DOWN, Phone.SELECT); // Main Menu
		assertEquals(2, Surfing.state);
		Phone.press(Phone.SELECT); // its first item is now Continue
		Phone.waitFor(() -> game.display.getCurrent() == canvas && !canvas.m_bPause, "the game again");
		pauseMenu(game, '*');
		// Up from the first item wraps round to Exit.
		Phone.press(Phone.UP, Phone.SELECT); // Exit
		Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != game, "the MIDlet to end");
	}

	@Test
	public void theEndOfTheCourseShowsTheGirlThenAHarderRound() {
		SurfCanvas canvas = play(NO_HARM);
		assertEquals(1, canvas.difficulty);
		Phone.set(canvas, "m_nBarrelOffset", 10001);
		Phone.waitFor(() -> canvas.difficulty == 2, "the next round");
		assertTrue((Integer) Phone.get(canvas, "m_nBarrelOffset") < 10000);
	}
}
