import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * The MIDlet: creates the menu and game canvases and the forms, reads the saved
 * top-five table, and keeps the current canvas repainting, one step per frame.
 */
public final class Surfing extends MIDlet implements Runnable {
	static final String RECORD_STORE = "SurfRider";
	static int state;
	Display display;
	SurfCanvas gameCanvas;
	SurfCanvas2 menuCanvas;
	int width;
	int height;
	Font font = Font.getDefaultFont();
	TextPainter fontRenderer = new TextPainter();
	int soundOff;
	Stats stats = new Stats();
	DetailsForm detailsForm;
	ScoreEntryForm scoreForm;
	SubmitScreen submitScreen;
	String extraData;
	/**
	 * destroyApp runs on another thread, and volatile lets the loop see it stop.
	 */
	private volatile boolean running;

	protected void startApp() {
		// startApp runs again on resume. Everything already exists once display is set.
		if( display != null ) return; // resumed after pauseApp
		display = Display.getDisplay(this);
		menuCanvas = new SurfCanvas2(this);
		menuCanvas.setFullScreenMode(true); // both canvases draw their own soft key labels
		// The size is read after full screen mode, so it covers the whole screen.
		width = menuCanvas.getWidth();
		height = menuCanvas.getHeight();
		gameCanvas = new SurfCanvas(this);
		gameCanvas.setFullScreenMode(true);
		try {
			RecordStore store = RecordStore.openRecordStore(RECORD_STORE, true);
			if( store.getNumRecords() > 0 ) {
				// parseSaveData sets extraData, so DetailsForm must be created after it to show
				// the stored details.
				menuCanvas.parseSaveData(new String(store.getRecord(1), "UTF-8"));
			}
			store.closeRecordStore();
		} catch( Exception e ) {
			e.printStackTrace();
		}
		detailsForm = new DetailsForm(this);
		scoreForm = new ScoreEntryForm(this);
		state = 0;
		display.setCurrent(menuCanvas);
		running = true;
		new Thread(this).start();
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		running = false;
	}

	public void run() {
		while( running ) {
			if( display.getCurrent() == gameCanvas ) {
				gameCanvas.repaint();
			} else {
				menuCanvas.requestRedraw();
			}
			try {
				// Sleeping 50 ms caps the loop at 20 frames a second.
				Thread.sleep(50);
			} catch( InterruptedException e ) {
				return;
			}
		}
	}
}
