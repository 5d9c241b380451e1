/*
 * Lets the player type a name and email, pre-filled from the game's extraData, and saves the local
 * top-five table with those details. On OK, commandAction copies the two fields into name and
 * email, sets state 99999 (the country picker, as the tests use it) and shows the menu canvas.
 * save() later reads name and email as the last OK or a direct assignment left them. It moves the
 * entry at index 5 of the menu canvas's arrays up to its rank, rebuilds extraData as
 * "name\nemail", and writes one UTF-8 record.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

/** The player's name and email, and the top-five table that save() keeps in the record store. */
final class DetailsForm extends Form implements CommandListener {
	private final Surfing game;
	private final TextField nameField;
	private final TextField emailField;
	String name = "";
	String email = "";
	String country;
	String[] storedValues = new String[2]; // the name and email of the last save

	DetailsForm(Surfing game) {
		super("Your details");
		this.game = game;
		int split = game.extraData == null ? -1 : game.extraData.indexOf('\n');
		if( split != -1 ) {
			name = storedValues[0] = game.extraData.substring(0, split);
			email = storedValues[1] = game.extraData.substring(split + 1);
		}
		nameField = new TextField("Name", name, 20, TextField.ANY);
		emailField = new TextField("Email", email, 40, TextField.EMAILADDR);
		append(nameField);
		append(emailField);
		addCommand(new Command("OK", Command.OK, 1));
		setCommandListener(this);
	}

	public void commandAction(Command c, Displayable d) {
		// Only OK is added, so any command that arrives is OK and the typed text is taken as it
		// stands.
		name = nameField.getString();
		email = emailField.getString();
		Surfing.state = 99999;
		game.display.setCurrent(game.menuCanvas);
	}

	// sorts the new entry at index 5 into the table, best first, and writes it in the format of SurfCanvas2.parseSaveData
	void save() {
		SurfCanvas2 menu = game.menuCanvas;
		int[] scores = menu.playerScores;
		String[] names = menu.playerInfo;
		// A single insertion pass: with scores 900,700,500,300,100 and 600 at index 5 it swaps
		// past 100, 300 and 500, stops at 700, and leaves 600 at index 2; >= puts a new equal
		// score above the older one.
		for( int i = 5; i > 0 && scores[i] >= scores[i - 1]; i-- ) {
			int score = scores[i];
			scores[i] = scores[i - 1];
			scores[i - 1] = score;
			String player = names[i];
			names[i] = names[i - 1];
			names[i - 1] = player;
		}
		storedValues[0] = name;
		storedValues[1] = email;
		game.extraData = name + "\n" + email;
		// Each pair has its own separators so parseSaveData can find each field; all six pairs are
		// written, so the entry pushed to index 5 is stored too.
		String data = names[0] + "@" + scores[0] + "/" + names[1] + "*" + scores[1] + "~" + names[2] + "^" + scores[2]
			+ "(" + names[3] + ")" + scores[3] + "!" + names[4] + "#" + scores[4] + "%" + names[5] + "&" + scores[5]
			+ "$" + game.extraData + menu.parsedFlag;
		try {
			byte[] record = data.getBytes("UTF-8");
			RecordStore store = RecordStore.openRecordStore(Surfing.RECORD_STORE, true);
			// Record ids start at 1, so the first addRecord creates record 1 and every later save
			// overwrites it, keeping a single record.
			if( store.getNumRecords() == 0 ) {
				store.addRecord(record, 0, record.length);
			} else {
				store.setRecord(1, record, 0, record.length);
			}
			store.closeRecordStore();
		} catch( Exception e ) {
			e.printStackTrace();
		}
	}
}
