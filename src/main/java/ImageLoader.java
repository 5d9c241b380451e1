import java.io.IOException;

import javax.microedition.lcdui.Image;

/** Loads the game's images from the MIDlet's resources. */
final class ImageLoader {
	/**
	 * The path is a resource path. A missing or unreadable image throws IOException.
	 */
	static Image load(String path) throws IOException {
		return Image.createImage(path);
	}
}
