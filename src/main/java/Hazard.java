import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Something the surfer meets: an obstacle on the water (types 0 to 5), nitro (6), a flyer that
 * overtakes from behind at one of three heights and carries gold (7 to 9), gold (10) or an extra life (11).
 */
final class Hazard {
	private final SurfCanvas canvas;
	private final int type;
	private final Image image;
	private final int y; // its bottom, before a jump moves the scene down
	int x;
	int width;
	boolean hit;
	boolean nitroCollected;
	boolean goldCollected;
	boolean lifeCollected;

	Hazard(SurfCanvas canvas, int x, int y) {
		this.canvas = canvas;
		// The remainder lies in -11..11, so its absolute value gives a type from 0 to 11.
		type = Math.abs(canvas.random.nextInt() % 12);
		if( type <= 6 ) {
			image = canvas.hazardImages[type];
		} else if( type <= 9 ) {
			image = canvas.m_imSuperman;
		} else if( type == 10 ) {
			image = canvas.m_imGold;
		} else {
			image = canvas.m_imExtraLifeItem;
		}
		width = image.getWidth();
		if( isFlyer() ) {
			this.x = -width;
			// Each flyer type rises 70 pixels higher: type 7 is 70 above y and type 9 is 210
			// above.
			this.y = y - 70 * (type - 6);
		} else {
			this.x = x;
			this.y = y;
		}
	}

	static int typeOf(Hazard hazard) {
		return hazard.type;
	}

	private boolean isFlyer() {
		return type >= 7 && type <= 9;
	}

	// moves with the water (a flyer to the right), takes effect on touching the surfer, and draws
	void draw(Graphics g) {
		// A flyer gains 3 pixels a frame on the water. Everything else falls back by the speed
		// plus 4.
		x += isFlyer() ? 3 : -(canvas.m_nSpeed + 4);
		int bottom = y + canvas.m_nCurrentJumpHeight;
		// The flags are only ever set, never cleared. Gold covers types 7 to 10, so the flyers
		// give gold too.
		if( !canvas.crashed && touchesSurfer(bottom) ) {
			if( type <= 5 ) {
				hit = true;
			} else if( type == 6 ) {
				nitroCollected = true;
			} else if( type <= 10 ) {
				goldCollected = true;
			} else {
				lifeCollected = true;
			}
		}
		if( isFlyer() ) {
			// The smoke is anchored at the flyer's left edge, so it trails behind it.
			g.drawImage(canvas.smokeImages[canvas.m_nTimer % canvas.smokeImages.length], x, bottom - image.getHeight() / 2, Graphics.VCENTER | Graphics.RIGHT);
		}
		g.drawImage(image, x, bottom, Graphics.BOTTOM | Graphics.LEFT);
	}

	// the surfer is the board in its first pose and the man standing 25 pixels above it
	private boolean touchesSurfer(int bottom) {
		Image board = canvas.m_imSurfingPoses[0];
		return x < canvas.m_nOffsetX + board.getWidth() && x + width > canvas.m_nOffsetX
			&& bottom - image.getHeight() < canvas.m_nOffsetY + board.getHeight() && bottom > canvas.m_nOffsetY - 25;
	}
}
