package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

/**
 * A timed note. state: 0 waiting, 8 approaching, 1 open to a hit, 3/4/5 rated hits, 6 miss, 7
 * finished. group collects score and counts.
 */
public abstract class BaseSprite {

	/**
	 * Each sprite starts with its own Stage and animations; callers replace group to share one
	 * track.
	 */
	public BaseSprite() {
		group = new Stage();
		effect = new Animation();
		secondaryEffect = new Animation();
	}

	/**
	 * One byte is skipped. Both times are unsigned 16-bit counts of 100 ms, so 25 gives 2500. x
	 * and y are signed offsets from the screen centre. A read error leaves the remaining fields
	 * unchanged.
	 */
	public void readFrom(DataInputStream dis) {
		try {
			dis.readByte();
			hitTime = (dis.readShort() & 0xffff) * 100;
			limit = (dis.readShort() & 0xffff) * 100;
			position = new IntPair(dis.readShort() + DanceScreen.centerX,
					dis.readShort() + DanceScreen.centerY);
		} catch (Exception ex) {
		}
	}

	public final void reset() {
		ticks = 0;
		counter = 0;
		state = 0;
		phase = 0;
		step = 0;
		done = false;
		triggered = false;
		missed = false;
		overridePosition = null;
		frame = 0;
		return;
	}

	public abstract void update(GameProgress gameprogress, int i);

	public abstract void drawState(Graphics g, int i);

	public abstract void evaluate();

	/**
	 * Side effects fire once per call. Hits add 300, 100 or 50 and a rating count. A miss plays
	 * the last sound player, sets the owner's stage, and ends and resets the group. ticks restarts
	 * at 0 for every state.
	 */
	public final void setState(int i) {
		switch (i) {
		case -2:
			effect.setSequence(4);
			break;

		case 3:
			group.tick();
			group.countHit(0);
			group.addScore(300);
			secondaryEffect.setSequence(2);
			evaluate();
			GameCanvas.vibrate(100);
			break;

		case 4:
			group.tick();
			group.countHit(1);
			group.addScore(100);
			secondaryEffect.setSequence(1);
			evaluate();
			GameCanvas.vibrate(100);
			break;

		case 5:
			group.tick();
			group.addScore(50);
			group.countHit(2);
			secondaryEffect.setSequence(3);
			evaluate();
			GameCanvas.vibrate(100);
			break;

		case 6:
			SoundManager snd = SoundManager.getInstance();
			if (snd.sfxEnabled) {
				// Sound errors are ignored so the miss is still recorded.
				try {
					if (snd.players[snd.players.length - 1] != null)
						snd.players[snd.players.length - 1].start();
				} catch (Exception ex) {
				}
			}
			if (owner != null)
				owner.setStageWithTarget(1, 0);
			group.finished = true;
			group.reset();
			group.countHit(3);
			secondaryEffect.setSequence(4);
			GameCanvas.vibrate(0);
			break;
		}
		ticks = 0;
		state = i;
	}

	public final void drawEffects(Graphics g) {
		g.setColor(0xff0000);
		IntPair intPair = overridePosition == null ? position
				: overridePosition;
		effect.playAnimation(g, intPair.x, intPair.y, false);
		secondaryEffect.playAnimation(g, intPair.x, intPair.y, false);
		ticks++;
		// The hit ends (state 7) only after both animations have run their frame count.
		if (ticks >= effect.totalFrames
				&& ticks >= secondaryEffect.totalFrames)
			setState(7);
	}

	public final void drawFinal(Graphics g) {
		g.setColor(0xff0000);
		IntPair intPair = overridePosition == null ? position
				: overridePosition;
		secondaryEffect.playAnimation(g, intPair.x, intPair.y, false);
		ticks++;
		// Strictly greater, so the miss effect gets one tick beyond its frame count.
		if (ticks > secondaryEffect.totalFrames)
			setState(7);
	}
	/**
	 * Puts key and pointer at values treated as no input.
	 */
	public static void resetInput() {
		GameCanvas.keyCode = -50;
		GameCanvas.pointerY = -1;
		GameCanvas.pointerX = -1;
	}
	// Touched when the matching key was pressed or the pointer lies within 15 px of the point.
	public final boolean isTouching(IntPair intPair) {
		// Key codes are read as digits: '1' (49) minus 48 gives lane 1.
		if (GameCanvas.keyCode - 48 != kind) {
			IntPair pointer = new IntPair(GameCanvas.pointerX, GameCanvas.pointerY);
			boolean inside = pointer.x >= intPair.x - 15
					&& pointer.x <= intPair.x + 15
					&& pointer.y >= intPair.y - 15
					&& pointer.y <= intPair.y
							+ 15;
			if (!inside)
				return false;
		}
		return true;
	}

	public final void drawPulse(Graphics g, int iMsCur) {
		// Radius = whole 100 ms steps left times the level scale, plus 15, rounded down to even.
		// With 500 ms left and scale 4, 5*4+15 = 35, drawn as 34. Below 15 no ring is drawn.
		int k = (hitTime - iMsCur) / 100 * GameUtil.levelScale[group.level] + 15;
		int l = (k >> 1) << 1;
		if (l >= 15) {
			g.setColor(GameUtil.colors[kind][0], GameUtil.colors[kind][1],
					GameUtil.colors[kind][2]);
			g.drawArc(position.x - l - 2, position.y - l - 2, (l << 1) + 4,
					(l << 1) + 4, 0, 360);
			g.drawArc(position.x - l - 1, position.y - l - 1, (l << 1) + 2,
					(l << 1) + 2, 0, 360);
			g.drawArc(position.x - l, position.y - l, l << 1, l << 1, 0, 360);
		}
		drawBody(g);
		drawWithBody(g, position);
	}

	public final void drawTimed(Graphics g, int iMsCur) {
		drawBody(g);
		int k = hitTime - iMsCur;
		int l = (hitTime - iMsCur) / 100 * GameUtil.levelScale[group.level] + 15;
		int il = (l >> 1) << 1;
		g.setColor(GameUtil.colors[kind][0], GameUtil.colors[kind][1],
				GameUtil.colors[kind][2]);
		g.drawArc(position.x - il - 2, position.y - il - 2, (il << 1) + 4,
				(il << 1) + 4, 0, 360);
		g.drawArc(position.x - il - 1, position.y - il - 1, (il << 1) + 2,
				(il << 1) + 2, 0, 360);
		g.drawArc(position.x - il, position.y - il, il << 1, il << 1, 0, 360);
		int i1;
		// Kinds 7 and 8 share icon index 6.
		if ((i1 = kind - 1) == 7)
			i1 = 6;
		// Icon stage by time left: under 533 ms stage 2, under 766 stage 1, otherwise 0.
		if (k < 533)
			drawIcon(g, position, 2, i1);
		else if (k < 766)
			drawIcon(g, position, 1, i1);
		else
			drawIcon(g, position, 0, i1);
		// Within 300 ms of the hit time the note becomes hittable (state 1).
		if (hitTime - iMsCur < 300)
			setState(1);
	}

	public abstract void drawBody(Graphics graphics);

	public abstract void drawImageAt(Graphics graphics, IntPair intPair);

	public final void drawWithBody(Graphics g, IntPair intPair) {
		g.setColor(0xff0000);
		drawBody(g);
		drawImageAt(g, intPair);
	}

	/**
	 * startRoundImage holds three equal frames chosen by col; startImages[col] is a strip of 14x16
	 * icons chosen by idx.
	 */
	protected static void drawIcon(Graphics g, IntPair intPair, int col, int idx) {
		AssetManager.getInstance().drawImageClipped(
				g,
				DanceScreen.startRoundImage,
				intPair.x - 14,
				intPair.y - 14,
				(DanceScreen.startRoundImage.getWidth() / 3) * col,
				0,
				DanceScreen.startRoundImage.getWidth() / 3,
				DanceScreen.startRoundImage.getHeight());
		AssetManager.getInstance().drawImageClipped(g,
				DanceScreen.startImages[col], intPair.x - 8, intPair.y - 8,
				idx * 14, 0, 14, 16);
		return;
	}

	public int kind;
	public int hitTime;
	public int offset;
	public int limit;
	public int state;
	public IntPair position;
	public Stage group;
	public Animation effect;
	public Animation secondaryEffect;
	protected GameProgress owner;
	protected int ticks;
	protected int frame;
	protected int counter;
	protected int phase;
	protected int step;
	protected boolean triggered;
	protected boolean missed;
	protected boolean done;
	protected IntPair overridePosition;
}
