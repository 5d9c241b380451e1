/*
 * Starts a fresh MIDlet with in-memory records for each test and drives the menu with key presses
 * through Phone, checking Surfing.state after each one. State 0 is the loading bar, 1 the intro
 * and 2 the main menu; selecting item n gives state 20 + n. Leaving the intro must also close its
 * music player and MIDI stream.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.fail;

// The start, the main menu and its screens
public class MenuTest {
	@Test
	public void theLoadingBarAndTheIntroLeadToTheMenuWhere2And8MoveTheSelection() {
		Surfing game = Phone.start(false);
		assertEquals(0, Surfing.state);
		Phone.waitFor(() -> Surfing.state == 1, "the intro once the loading bar is full");
		// Both are taken while the intro plays so they can be checked after the menu loads its own
		// tune.
		Player tune = (Player) Phone.get(game.menuCanvas, "musicPlayer");
		InputStream file = (InputStream) Phone.get(game.menuCanvas, "midiStream");
		Phone.press(Phone.SELECT);
		Phone.waitFor(() -> Surfing.state == 2, "the main menu");
		assertEquals(game.menuCanvas, game.display.getCurrent());
		assertEquals("the intro's tune is closed when the menu loads its own", Player.CLOSED, tune.getState());
		// available() on a closed stream throws IOException, so reaching fail means the file was
		// left open.
		try {
			file.available();
			fail("the tune's file is left open");
		} catch( IOException closed ) {
		}
		// 8 moves down like DOWN and 2 moves up like UP.
		Phone.press('8', Phone.SELECT);
		assertEquals("8 moved down to Instructions", 21, Surfing.state);
		Phone.press(Phone.SELECT, '2', Phone.SELECT);
		assertEquals("2 moved back up to Start Game", 20, Surfing.state);
	}

	@Test
	public void instructionsTopScoreAndAboutOpenAndGoBackWithSelect() {
		Phone.startAtMenu(false);
		Phone.press(Phone.DOWN, Phone.SELECT);
		assertEquals(21, Surfing.state);
		// Going back keeps the selection, so two more downs from Instructions reach item 3, Top
		// Score (23), and then item 5, About (25).
		Phone.press(Phone.SELECT, Phone.DOWN, Phone.DOWN, Phone.SELECT);
		assertEquals(23, Surfing.state);
		Phone.press(Phone.SELECT, Phone.DOWN, Phone.DOWN, Phone.SELECT);
		assertEquals(25, Surfing.state);
		Phone.press(Phone.SELECT);
		assertEquals(2, Surfing.state);
	}

	@Test
	public void soundOnOffTogglesItsLabel() {
		Surfing game = Phone.startAtMenu(false);
		// This is the menu's own array, so the label change shows in it without another read.
		String[] items = (String[]) Phone.get(game.menuCanvas, "mainMenu");
		Phone.press(Phone.DOWN, Phone.DOWN, Phone.SELECT);
		assertEquals("Sound Off", items[2]);
		assertEquals(1, game.soundOff);
		Phone.press(Phone.SELECT);
		assertEquals("Sound On", items[2]);
		assertEquals(0, game.soundOff);
	}

	@Test
	public void exitTheSeventhItemEndsTheMidlet() {
		Surfing game = Phone.startAtMenu(false);
		Phone.press(Phone.UP, Phone.SELECT); // up from the first item wraps round to the last
		Phone.waitFor(() -> MIDletBridge.getCurrentMIDlet() != game, "the MIDlet to end");
		assertNotSame(game, MIDletBridge.getCurrentMIDlet());
	}
}
