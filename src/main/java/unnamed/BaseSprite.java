/*
 * A note on the rhythm track whose numeric state decides how it is updated and drawn. readFrom
 * loads its timing and screen position, and subclasses move it between states in update. setState
 * applies each result to the Stage shared in group: score, hit counts, combo ticks, effect
 * sequences and vibration. While the note approaches, drawTimed and then drawPulse draw it;
 * afterwards drawEffects or drawFinal play the result animations and move the note to state 7 once
 * they end.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

public abstract class BaseSprite {

	public BaseSprite() {
		group = new Stage();
		effect = new Animation();
		secondaryEffect = new Animation();
	}

	/**
	 * Skips one leading byte, then reads hit time and limit, each an unsigned short times 100 (a
	 * stored 25 becomes 2500), then an x,y offset from the screen centre. Read errors are
	 * swallowed, leaving the later fields unset.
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

	/**
	 * Clears only run-time progress; kind, hitTime, limit, position and the effects keep their
	 * values.
	 */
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
	}

	public abstract void update(GameProgress progress, int time);

	public abstract void drawState(Graphics g, int time);

	public abstract void evaluate();

	/**
	 * States 3, 4 and 5 are rated hits: they add 300, 100 or 50 points, count in hit slots 0, 1 or
	 * 2, and let evaluate pick the main effect. State 6 plays the last sound player, sends owner
	 * to stage 1, and ends and resets the group, counting slot 3. -2 only sets main effect
	 * sequence 4. Every other value, such as 1, 7 or 8, is just stored.
	 */
	public final void setState(int newState) {
		switch (newState) {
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
				try {
					// Sound errors are ignored so the state change still completes.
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
		// Restarting ticks lets the draw methods time the new state's animations from zero.
		ticks = 0;
		state = newState;
	}

	/**
	 * State 7 comes only once ticks has reached the frame count of both animations, that is, of
	 * the longer one.
	 */
	public final void drawEffects(Graphics g) {
		g.setColor(0xff0000);
		IntPair point = overridePosition == null ? position
				: overridePosition;
		effect.playAnimation(g, point.x, point.y, false);
		secondaryEffect.playAnimation(g, point.x, point.y, false);
		ticks++;
		if (ticks >= effect.totalFrames
				&& ticks >= secondaryEffect.totalFrames)
			setState(7);
	}

	public final void drawFinal(Graphics g) {
		g.setColor(0xff0000);
		IntPair point = overridePosition == null ? position
				: overridePosition;
		secondaryEffect.playAnimation(g, point.x, point.y, false);
		ticks++;
		if (ticks > secondaryEffect.totalFrames)
			setState(7);
	}
	/**
	 * Sets a key code that matches no digit key and an off-screen pointer, so one press is not
	 * read again on later calls.
	 */
	public static void resetInput() {
		GameCanvas.keyCode = -50;
		GameCanvas.pointerY = -1;
		GameCanvas.pointerX = -1;
	}
	// Touched when the matching key was pressed or the pointer lies within 15 px of the point.
	public final boolean isTouching(IntPair point) {
		if (GameCanvas.keyCode - 48 != kind) {
			IntPair pointer = new IntPair(GameCanvas.pointerX, GameCanvas.pointerY);
			boolean inside = pointer.x >= point.x - 15
					&& pointer.x <= point.x + 15
					&& pointer.y >= point.y - 15
					&& pointer.y <= point.y
							+ 15;
			if (!inside)
				return false;
		}
		return true;
	}

	public final void drawPulse(Graphics g, int now) {
		// The radius shrinks as the hit time nears. With 500 left and a level scale of 2: 5 × 2 +
		// 15 = 25, rounded down to the even 24. A radius under 15 skips the ring.
		int rawRadius = (hitTime - now) / 100 * GameUtil.levelScale[group.level] + 15;
		int radius = (rawRadius >> 1) << 1;
		if (radius >= 15) {
			g.setColor(GameUtil.colors[kind][0], GameUtil.colors[kind][1],
					GameUtil.colors[kind][2]);
			// Three arcs one pixel apart give a ring three pixels thick.
			g.drawArc(position.x - radius - 2, position.y - radius - 2, (radius << 1) + 4,
					(radius << 1) + 4, 0, 360);
			g.drawArc(position.x - radius - 1, position.y - radius - 1, (radius << 1) + 2,
					(radius << 1) + 2, 0, 360);
			g.drawArc(position.x - radius, position.y - radius, radius << 1, radius << 1, 0, 360);
		}
		drawBody(g);
		drawWithBody(g, position);
	}

	/**
	 * Draws the same ring with no lower size bound, plus a start icon whose column follows the
	 * time left: 766 or more gives column 0, 533 to 765 column 1, under 533 column 2. With under
	 * 300 left the note moves to state 1.
	 */
	public final void drawTimed(Graphics g, int now) {
		drawBody(g);
		int timeLeft = hitTime - now;
		int rawRadius = (hitTime - now) / 100 * GameUtil.levelScale[group.level] + 15;
		int radius = (rawRadius >> 1) << 1;
		g.setColor(GameUtil.colors[kind][0], GameUtil.colors[kind][1],
				GameUtil.colors[kind][2]);
		g.drawArc(position.x - radius - 2, position.y - radius - 2, (radius << 1) + 4,
				(radius << 1) + 4, 0, 360);
		g.drawArc(position.x - radius - 1, position.y - radius - 1, (radius << 1) + 2,
				(radius << 1) + 2, 0, 360);
		g.drawArc(position.x - radius, position.y - radius, radius << 1, radius << 1, 0, 360);
		int icon;
		if ((icon = kind - 1) == 7)
			icon = 6;
		if (timeLeft < 533)
			drawIcon(g, position, 2, icon);
		else if (timeLeft < 766)
			drawIcon(g, position, 1, icon);
		else
			drawIcon(g, position, 0, icon);
		if (hitTime - now < 300)
			setState(1);
	}

	public abstract void drawBody(Graphics graphics);

	public abstract void drawImageAt(Graphics graphics, IntPair point);

	public final void drawWithBody(Graphics g, IntPair point) {
		g.setColor(0xff0000);
		drawBody(g);
		drawImageAt(g, point);
	}

	/**
	 * Draws the third of startRoundImage picked by col at 14 px up and left of the point, then
	 * cell idx (14×16) of startImages[col] on top.
	 */
	protected static void drawIcon(Graphics g, IntPair point, int col, int idx) {
		AssetManager.getInstance().drawImageClipped(
				g,
				DanceScreen.startRoundImage,
				point.x - 14,
				point.y - 14,
				(DanceScreen.startRoundImage.getWidth() / 3) * col,
				0,
				DanceScreen.startRoundImage.getWidth() / 3,
				DanceScreen.startRoundImage.getHeight());
		AssetManager.getInstance().drawImageClipped(g,
				DanceScreen.startImages[col], point.x - 8, point.y - 8,
				idx * 14, 0, 14, 16);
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
