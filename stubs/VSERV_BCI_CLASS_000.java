// Stand-in for the ad network's exit ad: it shows no ad and ends the MIDlet.
import javax.microedition.midlet.MIDlet;

final class VSERV_BCI_CLASS_000 {
	private final MIDlet midlet;

	VSERV_BCI_CLASS_000(MIDlet midlet) {
		this.midlet = midlet;
	}

	void showAtEnd() {
		midlet.notifyDestroyed();
	}
}
