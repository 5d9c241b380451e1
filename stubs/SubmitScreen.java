// Stand-in for the ad network's screen shown before the score form: there is no ad here,
// so it is never available and the score form opens.
import javax.microedition.lcdui.Form;

final class SubmitScreen extends Form {
	boolean available;

	SubmitScreen(Surfing game) {
		super("");
	}
}
