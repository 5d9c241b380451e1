/*
 * Sends a finished game's score to the score server and shows the result on the form. Submit
 * removes itself, sets step 1 and starts a thread whose run builds the query from playerName, the
 * details form's email and country, and score. run stores the response code in status, closes the
 * connection, sets step 2, appends the outcome and adds Menu. Menu empties the form, sets state 2
 * and returns to the menu canvas, so the next score starts on a clear form. Submit is not added
 * here, so a caller must add it.
 */
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/** The score form: Submit sends a finished game's score to the game's backend, then shows the outcome. */
final class ScoreEntryForm extends Form implements CommandListener, Runnable {
	final Surfing game;
	int score;
	int status; // the server's HTTP answer, 0 before one came
	int step; // 0 ready, 1 sending, 2 done
	String playerName;
	final Command submitCommand = new Command("Submit", Command.OK, 1);
	private final Command menuCommand = new Command("Menu", Command.BACK, 1);

	ScoreEntryForm(Surfing game) {
		super("Submit score");
		this.game = game;
		setCommandListener(this);
	}

	public void commandAction(Command c, Displayable d) {
		if( c == submitCommand ) {
			// Removing Submit first keeps a second request from starting while one is still being
			// sent.
			removeCommand(submitCommand);
			step = 1;
			append("Sending...\n");
			new Thread(this).start(); // networking must not block the key-event thread
		} else {
			deleteAll();
			removeCommand(menuCommand);
			Surfing.state = 2;
			game.display.setCurrent(game.menuCanvas);
		}
	}

	public void run() {
		HttpConnection connection = null;
		try {
			connection = (HttpConnection) Connector.open("http://www.wavecrest.example/backend/submitscore1.asp?game=SurfRider&name="
				+ SurfCanvas2.urlEncode(playerName) + "&email=" + SurfCanvas2.urlEncode(game.detailsForm.email)
				+ "&country=" + SurfCanvas2.urlEncode(game.detailsForm.country) + "&score=" + score);
			// A failed request leaves status at 0, so only an answer of 200 reports success below.
			status = connection.getResponseCode();
		} catch( IOException e ) {
			e.printStackTrace();
		} finally {
			try {
				if( connection != null ) connection.close();
			} catch( IOException e ) {
				e.printStackTrace();
			}
		}
		step = 2;
		append(status == HttpConnection.HTTP_OK ? "Score submitted." : "Could not reach the score server.");
		addCommand(menuCommand);
	}
}
