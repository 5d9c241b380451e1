/** A drop of the wake behind the board; SurfCanvas moves and draws it. */
final class WakeParticle {
	int x;
	int y;

	WakeParticle(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
