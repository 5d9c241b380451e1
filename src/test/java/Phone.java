import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** Runs Surfing in MicroEmulator without a window, as a player would: keys in, screens out. */
final class Phone {
	/**
	 * Key codes for the navigation and soft keys. Digit and star keys use their characters.
	 */
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

	static {
		try { // the emulator keeps its files under user.home: a new one for each test class
			// This must happen before the emulator starts, so it sits in a static block that runs
			// once per class.
			System.setProperty("user.home", Files.createTempDirectory("phone").toString());
		} catch( IOException e ) {
			throw new AssertionError(e);
		}
	}

	// quits the MIDlet that runs, then starts Surfing; its record store is new unless it is kept in files
	static Surfing start(boolean recordsInFiles) {
		if( MIDletBridge.getCurrentMIDlet() instanceof Surfing ) {
			Surfing running = (Surfing) MIDletBridge.getCurrentMIDlet();
			// destroyApp stops the repaint loop before the MIDlet ends, and only one Surfing runs
			// at a time.
			running.destroyApp(true);
			running.notifyDestroyed();
		}
		// A memory store starts empty on every start. The 240x320 screen matches the images the
		// tests paint into.
		Headless.main(new String[] {"--usesystemclassloader", "--rms", recordsInFiles ? "file" : "memory",
			"--resizableDevice", "240", "320", "Surfing"});
		return (Surfing) MIDletBridge.getCurrentMIDlet();
	}

	// starts the MIDlet and waits through the loading bar and the intro to the main menu
	static Surfing startAtMenu(boolean recordsInFiles) {
		Surfing game = start(recordsInFiles);
		waitFor(() -> Surfing.state == 1, "the intro");
		press(SELECT);
		waitFor(() -> Surfing.state == 2, "the main menu");
		return game;
	}

	// Start Game on the main menu: the text about the big wave, then select starts the surfing
	static void startGame(Surfing game) {
		press(SELECT);
		waitFor(() -> Surfing.state == 20, "the text about the big wave");
		press(SELECT);
		// m_nState 0 is a round in play.
		waitFor(() -> game.display.getCurrent() == game.gameCanvas && game.gameCanvas.m_nState == 0, "the game");
	}

	// the submit prompt, as after a game that scored this much
	static void prompt(int score) {
		((Surfing) MIDletBridge.getCurrentMIDlet()).gameCanvas.goldScore = score;
		// The score is set first, because the prompt reads it.
		Surfing.state = 13;
	}

	// * at the submit prompt, then the details form filled in and its OK: the country picker
	static void details(Surfing game, String name, String email) {
		press('*');
		assertEquals(game.detailsForm, game.display.getCurrent());
		((TextField) game.detailsForm.get(0)).setString(name);
		((TextField) game.detailsForm.get(1)).setString(email);
		// OK is sent straight to the form instead of through a key.
		game.detailsForm.commandAction(new Command("OK", Command.OK, 1), game.detailsForm);
		sync();
		assertEquals(99999, Surfing.state);
		assertEquals(game.menuCanvas, game.display.getCurrent());
	}

	static void press(int... keys) {
		for( int key : keys ) {
			hold(key);
			release(key);
		}
	}

	static void hold(int key) {
		display().keyPressed(key);
		sync();
	}

	static void release(int key) {
		display().keyReleased(key);
		sync();
	}

	private static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	// waits until the events before it, key presses and repaints, have been handled
	static void sync() {
		CountDownLatch done = new CountDownLatch(1);
		// callSerially runs after the events already queued. After 10 seconds the wait gives up
		// and the test goes on.
		display().getDisplay().callSerially(done::countDown);
		try {
			done.await(10, TimeUnit.SECONDS);
		} catch( InterruptedException e ) {
			throw new AssertionError(e);
		}
	}

	static void waitFor(BooleanSupplier condition, String what) {
		// This polls every 10 ms and fails after 30 seconds.
		long end = System.currentTimeMillis() + 30000;
		while( !condition.getAsBoolean() ) {
			if( System.currentTimeMillis() > end ) fail("timed out waiting for " + what);
			try {
				Thread.sleep(10);
			} catch( InterruptedException e ) {
				throw new AssertionError(e);
			}
		}
	}

	// a Random whose draws the test chooses: it decides the type of every hazard that comes
	static final class Dice extends Random {
		volatile int value;

		Dice(int value) {
			this.value = value;
		}

		/**
		 * Hazard takes the absolute value of nextInt() % 12, so a value from 0 to 11 is the hazard
		 * type itself.
		 */
		public int nextInt() {
			return value;
		}
	}

	// a game screen of its own, that only the test paints: a new round with every hazard of the given type
	static SurfCanvas canvas(Surfing game, int hazardType) {
		SurfCanvas canvas = new SurfCanvas(game);
		canvas.random = new Dice(hazardType);
		// State 20 starts a new round on the next paint.
		canvas.m_nState = 20;
		frames(canvas, 1);
		return canvas;
	}

	// paints frames of the game, one step each, and returns the screen
	static Image frames(SurfCanvas canvas, int count) {
		Image screen = Image.createImage(240, 320);
		// Each paint moves the game one step and draws it on the same image.
		for( int i = 0; i < count; i++ ) canvas.paint(screen.getGraphics());
		return screen;
	}

	// paints frames until the condition holds, at most 300
	static void until(SurfCanvas canvas, BooleanSupplier condition, String what) {
		// The condition is checked before every frame, so one that already holds paints nothing.
		for( int i = 0; i < 300 && !condition.getAsBoolean(); i++ ) frames(canvas, 1);
		if( !condition.getAsBoolean() ) fail("no " + what + " in 300 frames");
	}

	static Object get(Object owner, String name) {
		try {
			// Only fields declared on the object's own class are found, not inherited ones.
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch( ReflectiveOperationException e ) {
			throw new AssertionError(e);
		}
	}

	static void set(Object owner, String name, Object value) {
		try {
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			field.set(owner, value);
		} catch( ReflectiveOperationException e ) {
			throw new AssertionError(e);
		}
	}
}
