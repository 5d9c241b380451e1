/*
 * Starts an HTTP server through ScoreServer.start before each test and stops it afterwards, and
 * sends other players' scores to it first. The tests then reach the Global Scorecard: item 4 shows
 * the notice (state 24), and * fetches the list, giving state 255 once it arrives. The list is
 * read from the menu's topScores. They cover the shown list, falling back to the menu when the
 * answer is empty or short or the server is down, a full submit with a non-ASCII name, and
 * scrolling.
 */
import java.io.IOException;
import java.net.URL;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.StringItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

// The global scorecard and the score submission, against the score server stand-in
public class ScorecardTest {
	private HttpServer server;

	@Before
	public void serve() throws IOException {
		server = ScoreServer.start();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	// a score that another player sent to the server
	private static void sent(String name, int score) throws IOException {
		// Uses the same query as ScoreEntryForm.run, with empty email and country; opening the
		// stream sends the request.
		new URL("http://www.wavecrest.example/backend/submitscore1.asp?game=SurfRider&name=" + name
			+ "&email=&country=&score=" + score).openStream().close();
	}

	// * on the Global Scorecard notice, then the list as the menu has it
	private static String[] scorecard(Surfing game) {
		assertEquals(24, Surfing.state);
		Phone.press('*');
		Phone.waitFor(() -> Surfing.state == 255, "the list");
		return (String[]) Phone.get(game.menuCanvas, "topScores");
	}

	@Test
	public void theGlobalScorecardShowsTheServersListAndTheMenuWhenTheServerIsDownOrSendsNoList() throws IOException {
		sent("Mia", 1200);
		Surfing game = Phone.startAtMenu(false);
		Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.SELECT, '#');
		assertEquals("# on the notice goes back", 2, Surfing.state);
		Phone.press(Phone.SELECT);
		// Each entry reads "rank. name  score", with two spaces before the score.
		assertArrayEquals(new String[] {"1. Mia  1200"}, scorecard(game));
		Phone.press(Phone.SELECT);
		assertEquals(2, Surfing.state);
		// Each pass replaces the handler with one fixed answer; an empty body is sent with length
		// -1, meaning no body.
		for( String answer : new String[] {"", "1. Mia  1200~~{2"} ) { // no list, and fewer entries than its count
			server.removeContext("/backend/");
			server.createContext("/backend/", exchange -> {
				exchange.sendResponseHeaders(200, answer.isEmpty() ? -1 : answer.length());
				exchange.getResponseBody().write(answer.getBytes("UTF-8"));
				exchange.close();
			});
			Phone.press(Phone.SELECT, '*');
			// The fetch must leave state 999, the loading screen that GlobalScoreScreen sets, and
			// return to the menu.
			Phone.waitFor(() -> Surfing.state == 2, "the main menu, not LOADING, on the answer " + answer);
		}
		// With the server stopped the request fails, and the menu has to come back in that case
		// too.
		server.stop(0);
		Phone.press(Phone.SELECT, '*');
		Phone.waitFor(() -> Surfing.state == 2, "the main menu with the server down");
	}

	@Test
	public void aFinishedGamesScoreIsSubmittedAndTheScorecardListsIt() throws IOException {
		sent("Mia", 1200);
		Surfing game = Phone.startAtMenu(false);
		Phone.prompt(4321);
		Phone.details(game, "Zo\u00eb", "zoe@example.com");
		// Select on the country picker saves the table and opens the score form.
		Phone.press(Phone.SELECT);
		ScoreEntryForm form = game.scoreForm;
		assertEquals(form, game.display.getCurrent());
		form.commandAction(form.submitCommand, form);
		// run works on its own thread, so the test polls for step 2.
		Phone.waitFor(() -> form.step == 2, "the server's answer");
		assertEquals(200, form.status);
		// The last item is the outcome that run appends.
		assertEquals("Score submitted.", ((StringItem) form.get(form.size() - 1)).getText());
		form.commandAction(new Command("Menu", Command.BACK, 1), form);
		Phone.sync();
		assertEquals(game.menuCanvas, game.display.getCurrent());
		assertEquals("ready for the next score", 0, form.size());
		Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.SELECT);
		// The list is sorted by score, and the name is checked after passing through urlEncode and
		// the server.
		assertArrayEquals("Zo\u00eb came as \\u00eb", new String[] {"1. Zo\u00eb  4321", "2. Mia  1200"}, scorecard(game));
	}

	@Test
	public void aListLongerThanAPageScrollsToItsLastEntry() throws IOException {
		// Eight entries against six rows on a page leave two rows to scroll.
		for( int i = 1; i <= 8; i++ ) sent("P" + i, i * 100);
		Surfing game = Phone.startAtMenu(false);
		Phone.press(Phone.UP, Phone.UP, Phone.UP, Phone.SELECT);
		assertEquals(8, scorecard(game).length);
		Phone.press('8', '8', '8');
		assertEquals("two rows down, and no further", 2, Phone.get(game.menuCanvas, "scoreScroll"));
		javax.microedition.lcdui.Image screen = javax.microedition.lcdui.Image.createImage(240, 320);
		game.menuCanvas.paint(screen.getGraphics());
		int[] line = new int[1];
		// Rows are 25 pixels apart from y 168, so this pixel is in the sixth row.
		screen.getRGB(line, 0, 1, 12, 168 + 5 * 25, 1, 1);
		assertEquals("a sixth row, the last entry", 0x8c8c8c, line[0] & 0xffffff);
		Phone.press('2');
		assertEquals(1, Phone.get(game.menuCanvas, "scoreScroll"));
	}
}
