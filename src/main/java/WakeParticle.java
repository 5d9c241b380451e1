/** A drop of the wake behind the board; SurfCanvas moves and draws it. */
final class WakeParticle {
	final SurfCanvas canvas;
	int x;
	int y;

	WakeParticle(SurfCanvas canvas, int x, int y) {
		this.canvas = canvas;
		this.x = x;
		this.y = y;
	}
}
