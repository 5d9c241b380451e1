/*
 * Draws text in one of three fonts held in fonts: selectFont chooses the font index that
 * drawString uses in white. The static draw takes the font and colour on each call and leaves the
 * selection unchanged.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/** Draws the menus' text in the phone's fonts: 0 small, 1 small bold, 2 bold. */
final class TextPainter {
	static final int normal = 0xffffff;
	static final int highlight = 0xffcc00;
	private static final Font[] fonts = {
		Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL),
		Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL),
		Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM)
	};
	/**
	 * Starts at 0, the small plain font; an index outside 0 to 2 makes draw throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private int font;

	void selectFont(int font) {
		this.font = font;
	}

	void drawString(Graphics g, String text, int x, int y, int anchor) {
		draw(g, text, x, y, anchor, font, normal);
	}

	static void draw(Graphics g, String text, int x, int y, int anchor, int font, int colour) {
		g.setFont(fonts[font]);
		g.setColor(colour);
		g.drawString(text, x, y, anchor);
	}
}
