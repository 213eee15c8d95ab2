/*
 * A single tap note. update drives the BaseSprite state machine from the play time, and drawState
 * draws whichever state it is in. The note goes from 0 to 8 one second before its hit time,
 * drawTimed moves it to 1, and a touch near the hit time rates it as 3, 4 or 5, while lateness
 * gives 6. evaluate picks the main hit effect from combo and beat.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class TapNote extends BaseSprite {
	public TapNote(int kindIn, int hitTimeIn, int offsetIn, int limitIn) {
		kind = kindIn;
		hitTime = hitTimeIn;
		offset = offsetIn;
		limit = limitIn;
	}

	TapNote(int key) {
		kind = key;
	}
	
	public final void update(GameProgress gp, int time) {
		owner = gp;
		// owner is stored before any early return so setState(6) can reach it.
		if (time == 0)
			return;
		if (state == 7)
			return;
		if (state == 0 && time >= hitTime - 1000) {
			setState(8);
			return;
		}
		if (state == 1) {
			// Rate the hit by its distance from the target time: 100, 200 or 300 ms.
			if (time >= hitTime - 300 && time <= hitTime + 300
					&& isTouching(position)) {
				// Example: hitTime 5000 and time 5150 falls outside 100 but inside 200, so state 4
				// with 100 points.
				if (time >= hitTime - 100 && time <= hitTime + 100)
					setState(3);
				else if (time >= hitTime - 200
						&& time <= hitTime + 200)
					setState(4);
				else
					setState(5);
				resetInput();
			} else if (time < hitTime - 300 && time > hitTime + 300
					&& isTouching(position)) {
				setState(6);
				resetInput();
			} else if (time > hitTime + 600) {
				setState(6);
			}
		}
	}

	public final void drawState(Graphics g, int time) {
		switch (state) {
		case 1:
			drawPulse(g, time);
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
			drawTimed(g, time);
			return;
		default:
			break;
		}
	}
	
	public final void evaluate() {
		// A combo of 5 or more, or a beat tick, gives sequence 1; otherwise sequence 0.
		if (group.combo >= 5) {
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
	}

	public final void drawBody(Graphics g) {
	}
	
	public final void drawImageAt(Graphics g, IntPair point) {
		// Offsets by 15 so the light image sits on the point.
		g.drawImage(DanceScreen.keyLightImages[kind - 1], point.x - 15,
				point.y - 15, 0);
	}
}
