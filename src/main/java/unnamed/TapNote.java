package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TapNote extends BaseSprite {
	public TapNote(int kindIn, int actionIn, int actionLength, int moveTime) {
		kind = kindIn;
		hitTime = actionIn;
		offset = actionLength;
		limit = moveTime;
	}

	TapNote(int key) {
		kind = key;
	}
	
	/**
	 * A zero time and finished notes (state 7) are ignored. A waiting note (state 0) switches to
	 * approach (state 8) once within 1000 ms of its hit time.
	 */
	public final void update(GameProgress gp, int iMsTime) {
		owner = gp;
		int centerX;
		if (iMsTime == 0)
			return;
		if (state == 7)
			return;
		if (state == 0 && iMsTime >= hitTime - 1000) {
			setState(8);
			return;
		}
		if (state == 1) {
			centerX = iMsTime;
			TapNote s = this;
			// Rate the hit by its distance from the target time: 100, 200 or 300 ms.
			if (centerX >= s.hitTime - 300 && centerX <= s.hitTime + 300
					&& s.isTouching(s.position)) {
				if (centerX >= s.hitTime - 100 && centerX <= s.hitTime + 100)
					s.setState(3);
				else if (centerX >= s.hitTime - 200
						&& centerX <= s.hitTime + 200)
					s.setState(4);
				else
					s.setState(5);
				// Clears key and pointer so the same press is not read again.
				resetInput();
			} else if (centerX < s.hitTime - 300 && centerX > s.hitTime + 300
					&& s.isTouching(s.position)) {
				s.setState(6);
				resetInput();
			} else if (centerX > s.hitTime + 600) {
				s.setState(6);
			}
		}
		return;
	}

	public final void drawState(Graphics g, int t_) {
		switch (state) {
		case 1:
			drawPulse(g, t_);
			return;
		case 3:
		case 4:
		case 5:
			drawEffects(g);
			return;
		case 6:
			drawFinal(g);
			break;
		case 8:
			drawTimed(g, t_);
			return;
		default:
			break;
		}
		return;
	}
	
	/**
	 * From 5 ticks on the effect always uses sequence 1; below that, sequence 1 only on a beat
	 * tick, otherwise 0.
	 */
	public final void evaluate() {
		if (group.ticks >= 5) {
			effect.setSequence(1);
			return;
		}
		if (!group.isBeatTick()) {
			effect.setSequence(0);
			return;
		}
		if (group.isBeatTick()) {
			effect.setSequence(1);
			return;
		}
		return;
	}

	public final void drawBody(Graphics g) {
	}
	
	public final void drawImageAt(Graphics g, IntPair intPair) {
		// Images are indexed from 0 while kind starts at 1; drawn 15 px up and left of the point.
		g.drawImage(DanceScreen.keyLightImages[kind - 1], intPair.x - 15,
				intPair.y - 15, 0);
	}
}
