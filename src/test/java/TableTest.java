/*
 * Checks the local top five that DetailsForm.save keeps, reached through Phone.prompt and the keys
 * at the submit prompt. # keeps the score and returns to the main menu, and soft right with a
 * score below all five leaves the table as it is. * leads through the details form and the country
 * picker to the score form. The tests also check that the record parses back and that, with
 * records in files, the table survives a restart.
 */
import java.util.Arrays;

import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

// The local top five, the player's details and the country picker
public class TableTest {
	@Test
	public void hashKeepsAScoreThatBeatsOneOfTheFiveAndTopScoreListsThemBestFirst() {
		Surfing game = Phone.startAtMenu(false);
		// Scores come in mixed order, and each is placed in rank as it arrives.
		for( int score : new int[] {300, 900, 500, 700, 100} ) {
			Phone.prompt(score);
			Phone.press('#');
			assertEquals(2, Surfing.state);
		}
		// Only the first five are compared, because index 5 holds the entry being placed.
		assertArrayEquals(new int[] {900, 700, 500, 300, 100}, Arrays.copyOf(game.menuCanvas.playerScores, 5));
		Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.SELECT);
		assertEquals("Top Score", 23, Surfing.state);
		Phone.press(Phone.SELECT);
		Phone.prompt(50);
		Phone.press(Phone.SOFT_RIGHT);
		assertArrayEquals("below all five", new int[] {900, 700, 500, 300, 100}, Arrays.copyOf(game.menuCanvas.playerScores, 5));
	}

	@Test
	public void starOpensTheDetailsThenTheCountryPickerWhoseSelectSavesAndOpensTheScoreForm() {
		Surfing game = Phone.startAtMenu(false);
		Phone.prompt(650);
		Phone.details(game, "Kai", "kai@example.com");
		Phone.press('6', '6', '4', '8'); // the letter b, its second country
		// Select on the picker sets the country, saves Kai at the top and opens the score form
		// with its summary.
		Phone.press(Phone.SELECT);
		assertEquals("Bangladesh", game.detailsForm.country);
		assertEquals(650, game.menuCanvas.playerScores[0]);
		assertEquals("Kai", game.menuCanvas.playerInfo[0]);
		assertEquals(game.scoreForm, game.display.getCurrent());
		assertEquals("Name: Kai\nEmail: kai@example.com\nCountry: Bangladesh\nScore: 650\n", ((StringItem) game.scoreForm.get(0)).getText());
	}

	@Test
	public void theTableAndTheStoredDetailsAreThereAfterAQuitAndARestart() {
		// true keeps the record store in files so that the restart below reads it.
		Surfing game = Phone.startAtMenu(true);
		Phone.prompt(800);
		Phone.details(game, "Ana", "ana@example.com");
		Phone.press(Phone.SELECT);
		// The new MIDlet uses the same user.home, so it opens the same record store.
		Surfing again = Phone.start(true);
		assertEquals(800, again.menuCanvas.playerScores[0]);
		assertEquals("Ana", again.menuCanvas.playerInfo[0]);
		assertArrayEquals(new String[] {"Ana", "ana@example.com"}, again.detailsForm.storedValues);
		assertEquals("Ana", ((TextField) again.detailsForm.get(0)).getString());
	}

	@Test
	public void theSavedRecordParsesBackAndAnEqualScoreRanksAboveTheOlder() throws Exception {
		Surfing game = Phone.startAtMenu(false);
		// 7 checks that parsedFlag is written at the end of the record and read back.
		game.menuCanvas.parsedFlag = 7;
		game.detailsForm.email = "b@example.com";
		for( String name : new String[] {"older", "newer"} ) {
			game.detailsForm.name = name;
			Phone.prompt(500);
			// Both scores are 500; >= in save puts the newer one above the older.
			Phone.press('#');
		}
		assertEquals("newer", game.menuCanvas.playerInfo[0]);
		assertEquals("older", game.menuCanvas.playerInfo[1]);
		RecordStore store = RecordStore.openRecordStore(Surfing.RECORD_STORE, false);
		SurfCanvas2 parsed = new SurfCanvas2(game);
		// Clearing extraData means its value after parsing can only come from the record.
		game.extraData = null;
		parsed.parseSaveData(new String(store.getRecord(1), "UTF-8"));
		assertArrayEquals(game.menuCanvas.playerScores, parsed.playerScores);
		assertArrayEquals(game.menuCanvas.playerInfo, parsed.playerInfo);
		assertEquals("newer\nb@example.com", game.extraData);
		assertEquals(7, parsed.parsedFlag);
	}
}
