/*
 * Models one timed note on the dance screen. It sits at a fixed spot chosen by kind, must be
 * touched near hitTime, may then be held until hitTime+limit, and is graded on both hit timing and
 * release timing. update moves the inherited state field through these steps and reports scores
 * and hit grades to group, while drawState draws each state. In state 2, drawState also moves an
 * icon along the path picked by offset and stores it in overridePosition. The next update tests
 * that point for touch, so hold detection depends on drawState running between updates.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * kind is 1-based and selects the row of GameUtil.positions. offset picks the path shape. hitTime and
 * limit are tick counts.
 */
public final class Piece extends BaseSprite {

	/**
	 * hitTime is in the same units as the time passed to update, and limit is how long after
	 * hitTime the hold lasts.
	 */
	public Piece( int kind, int hitTime,int offset, int limit ) {
		this.kind = kind;			
		this.hitTime = hitTime;	
		this.offset = offset;
		this.limit = limit;
	}
	
	/**
	 * Sets only kind and offset; hitTime and limit keep whatever BaseSprite gives them.
	 */
	public Piece(int kind,int offset) 
	{
		this.kind = kind;			
		this.offset = offset;			
	}
	
	public final void readFrom(DataInputStream dis) {
		super.readFrom(dis);
		// kind must be between 1 and GameUtil.positions.length, because row kind-1 gives the fixed
		// target position.
		position = new IntPair(GameUtil.positions[kind-1][0], GameUtil.positions[kind-1][1]);
	}
	
	/**
	 * Draws the hold line from the fixed position in the direction given by offset, with end caps.
	 * Offsets 9 to 12 draw an arrow image instead, and other offsets draw nothing.
	 */
	public final void drawBody(Graphics g) {
		int lineWidth = DanceScreen.lineImage.getWidth();
		
		int startHalfWidth = DanceScreen.lineStartImage.getWidth()>>1;
		int endHalfWidth = DanceScreen.lineEndImage.getWidth()>>1;
		
		int lineLength;

		switch (offset) {
		case 1:
            
			// Uses the same rate of 5 pixels per 100 time units that drawState uses to move the
			// icon, so the line ends where the icon stops. For example, limit 1200 gives a
			// 60-pixel line.
			lineLength = limit*5/100;
			
			// Offset 1 draws the line upward, from y-lineLength down to the fixed spot, with the
			// end cap at the top.
			AssetManager.getInstance().drawImageClipped( g, DanceScreen.lineImage, position.x-12, position.y - lineLength,
					0, 0, lineWidth, lineLength );
			g.drawImage(DanceScreen.lineStartImage, position.x, position.y + startHalfWidth, Graphics.HCENTER | Graphics.BOTTOM);
			g.drawImage(DanceScreen.lineEndImage, position.x-endHalfWidth, position.y - lineLength + endHalfWidth, Graphics.BOTTOM | Graphics.LEFT);
			break;

		case 2:
			lineLength = limit*5/100;
			// Offset 2 mirrors offset 1, with the line running downward from the spot and the end
			// cap lineLength below it.
			AssetManager.getInstance().drawImageClipped( g, DanceScreen.lineImage, position.x - 12, position.y, 0, 0, lineWidth, lineLength );
			g.drawImage(DanceScreen.lineStartImage, position.x, position.y + startHalfWidth, Graphics.HCENTER | Graphics.BOTTOM);
			g.drawImage(DanceScreen.lineEndImage, position.x-endHalfWidth, position.y + endHalfWidth+lineLength, Graphics.BOTTOM | Graphics.LEFT);
			break;
		case 3:
			lineLength = limit*5/100;
			// Offset 3 rotates the vertical line image by 90 degrees so it lies flat, and starts
			// it lineLength to the left of the spot.
			AssetManager.getInstance().drawImageRegion( g, DanceScreen.lineImage, 0, 0, lineWidth, lineLength ,
					Sprite.TRANS_ROT90,position.x-lineLength, position.y-12, Graphics.TOP | Graphics.LEFT );
			g.drawImage(DanceScreen.lineStartImage, position.x, position.y + startHalfWidth, Graphics.HCENTER | Graphics.BOTTOM);
			g.drawImage(DanceScreen.lineEndImage, position.x-endHalfWidth-lineLength, position.y + endHalfWidth, Graphics.BOTTOM | Graphics.LEFT);
			break;
		case 4:
			// Offsets 4, 5, 7 and 8 move the icon diagonally in drawState but get no line here.
			return;
		case 5:
			return;
		case 6:
			lineLength = limit*5/100;
			// Offset 6 is the rightward twin of offset 3; anchor 0 means top-left in MIDP.
			AssetManager.getInstance().drawImageRegion( g, DanceScreen.lineImage, 0, 0, lineWidth, lineLength ,
					Sprite.TRANS_ROT90,position.x, position.y-12, 0 );
			g.drawImage(DanceScreen.lineStartImage, position.x, position.y + startHalfWidth, Graphics.HCENTER | Graphics.BOTTOM);
			g.drawImage(DanceScreen.lineEndImage, position.x+lineLength-endHalfWidth, position.y + endHalfWidth, Graphics.BOTTOM | Graphics.LEFT);
			break;	
		case 7:
			return;
		case 8:
			return;
		case 9:	
			// Offsets 9 and 11 use paintCharge and offsets 10 and 12 use paintGlow; reverse is
			// true for 9 and 10.
			paintCharge(g, true);
			return;
		case 10:	
			paintGlow(g, true);
			return;
		case 11:
			paintCharge(g, false);
			return;
		case 12:
			paintGlow(g, false);
			break;
		case 14:
			return;
		default:					
			break;
		}
	}
	
	/**
	 * Draws crazyImage with one corner 17 pixels off the spot diagonally, choosing a Sprite
	 * transform code by kind. Only kinds 2, 4, 6 and 8 draw anything. With reverse false, kind 4
	 * uses the image untransformed through plain drawImage.
	 */
	private void paintCharge(Graphics g, boolean reverse) {
		if (reverse){
			switch( kind ){
				case 2:
					AssetManager.getInstance().drawImageRegion(g, DanceScreen.crazyImage, 0, 0, DanceScreen.crazyImage.getWidth(), DanceScreen.crazyImage.getHeight(),
							4, position.x-17, position.y-17, Graphics.TOP | Graphics.LEFT);
					break;
				case 4:
					AssetManager.getInstance().drawImageRegion(g, DanceScreen.crazyImage, 0, 0, DanceScreen.crazyImage.getWidth(), DanceScreen.crazyImage.getHeight(),
							1, position.x-17, position.y+17, Graphics.BOTTOM | Graphics.LEFT );
					break;
				case 6:
					AssetManager.getInstance().drawImageRegion(g, DanceScreen.crazyImage, 0, 0, DanceScreen.crazyImage.getWidth(), DanceScreen.crazyImage.getHeight(),
							2, position.x-17, position.y-17, Graphics.TOP | Graphics.LEFT);
					break;
				case 8:
					AssetManager.getInstance().drawImageRegion(g, DanceScreen.crazyImage, 0, 0, DanceScreen.crazyImage.getWidth(), DanceScreen.crazyImage.getHeight(),
							7, position.x+17, position.y+17, Graphics.BOTTOM | Graphics.RIGHT);
					break;
			}
		}
		else{
			switch( kind ){
				case 2:
					AssetManager.getInstance().drawImageRegion(g, DanceScreen.crazyImage, 0, 0, DanceScreen.crazyImage.getWidth(), DanceScreen.crazyImage.getHeight(),
							5, position.x+17, position.y-17, Graphics.TOP | Graphics.RIGHT);
					break;
				case 6:
					AssetManager.getInstance().drawImageRegion(g, DanceScreen.crazyImage, 0, 0, DanceScreen.crazyImage.getWidth(), DanceScreen.crazyImage.getHeight(),
							3, position.x+17, position.y+17, Graphics.BOTTOM | Graphics.RIGHT );
					break;
				case 4:
					g.drawImage(DanceScreen.crazyImage, position.x-17, position.y-17, Graphics.TOP | Graphics.LEFT );
					break;
				case 8:
					AssetManager.getInstance().drawImageRegion(g, DanceScreen.crazyImage, 0, 0, DanceScreen.crazyImage.getWidth(), DanceScreen.crazyImage.getHeight(),
							6, position.x-17, position.y+17, Graphics.BOTTOM | Graphics.LEFT );
					break;
			}
		}
	}

	/**
	 * Same layout as paintCharge but uses roundImage. The one difference is reverse kind 6, which
	 * anchors its top-right corner at (x+17, y-17).
	 */
	private void paintGlow(Graphics g, boolean reverse) {
		if (reverse){
			switch( kind ){
				case 2:
					AssetManager.getInstance().drawImageRegion(g, DanceScreen.roundImage,0, 0, DanceScreen.roundImage.getWidth(), DanceScreen.roundImage.getHeight(),
							4, position.x-17, position.y-17, Graphics.TOP | Graphics.LEFT);
					break;
				case 4:
					AssetManager.getInstance().drawImageRegion(g, DanceScreen.roundImage,0, 0, DanceScreen.roundImage.getWidth(), DanceScreen.roundImage.getHeight(),
							1, position.x-17, position.y+17, Graphics.BOTTOM | Graphics.LEFT);
					break;
				case 6:
					AssetManager.getInstance().drawImageRegion(g, DanceScreen.roundImage,0, 0, DanceScreen.roundImage.getWidth(), DanceScreen.roundImage.getHeight(),
							2, position.x+17, position.y-17, Graphics.TOP | Graphics.RIGHT);
					break;
				case 8:
					AssetManager.getInstance().drawImageRegion(g, DanceScreen.roundImage,0, 0, DanceScreen.roundImage.getWidth(), DanceScreen.roundImage.getHeight(),
							7, position.x+17, position.y+17, Graphics.BOTTOM | Graphics.RIGHT);
					break;
			}
		}
		else{
			switch( kind ){
				case 2:
					AssetManager.getInstance().drawImageRegion(g, DanceScreen.roundImage,0, 0, DanceScreen.roundImage.getWidth(), DanceScreen.roundImage.getHeight(),
							5, position.x+17, position.y-17, Graphics.TOP | Graphics.RIGHT);
					break;
				case 6:
					AssetManager.getInstance().drawImageRegion(g, DanceScreen.roundImage,0, 0, DanceScreen.roundImage.getWidth(), DanceScreen.roundImage.getHeight(),
							3, position.x+17, position.y+17, Graphics.BOTTOM | Graphics.RIGHT );
					break;
				case 4:
					g.drawImage(DanceScreen.roundImage, position.x-17, position.y-17, Graphics.TOP | Graphics.LEFT );
					break;
				case 8:
					AssetManager.getInstance().drawImageRegion(g, DanceScreen.roundImage,0, 0, DanceScreen.roundImage.getWidth(), DanceScreen.roundImage.getHeight(),
							6, position.x-17, position.y+17, Graphics.BOTTOM | Graphics.LEFT );
					break;
			}
		}
		
	}

	/**
	 * Draws the key-light image for kind with its top-left corner 15 pixels up and left of point.
	 */
	public final void drawImageAt(Graphics g, IntPair point) {
		final int w = 15;

		g.drawImage(DanceScreen.keyLightImages[kind - 1], point.x - w, point.y - w, 0);

		// In state 2, done flips on every call and drawIcon runs only on the call that finds it
		// true. The icon is therefore drawn on every second frame: false becomes true with no
		// draw, then true becomes false and it draws.
		if (state == 2) 
		{
			if( done ){ 
				done = false;
				drawIcon( g, point, 2, kind-1);}
			else if( !done ){ done = true;}
		}
	}

	public final void update( GameProgress progress, int time )
	{
		// owner is recorded before the early returns, so it is set even when time is 0 or the
		// state is 7.
		owner = progress;
		if( time == 0 )
			return;

		if( state == 7 )
			return;

		// A waiting piece switches to state 8 once time is within 1000 units before hitTime.
		if( state == 0 && time >= hitTime - 1000 ) {
			setState( 8 );
			return;
		}

		// A hit counts only in state 1, within 300 units either side of hitTime, while touching
		// the fixed spot. Within 100 units it is graded as countHit(0); from 101 to 200 units,
		// countHit(1); from 201 to 300 units, countHit(2). For example, hitTime 5000 and time 4850
		// gives an offset of 150, so the piece takes addScore(1) and countHit(1).
		if( state == 1 && time >= hitTime - 300 && time <= hitTime + 300 && isTouching(position) )
		{
			setState( 2 );
			triggered = true;
			if( time >= hitTime - 100 && time <= hitTime + 100 ) {
				GameCanvas.vibrate( 100 );
				group.tick();
				group.addScore( 2 );
				group.countHit( 0 );
				secondaryEffect.setSequence( 2 );
				effect.setSequence( 7 );
			}
			else {
				if( time < hitTime - 200 || time > hitTime + 200 ) {
					GameCanvas.vibrate( 100 );
					group.tick();
					group.addScore( 3 );
					group.countHit( 2 );
					secondaryEffect.setSequence( 3 );
					effect.setSequence( 7 );
					return;
				}
				GameCanvas.vibrate( 100 );
				group.tick();
				group.addScore( 1 );
				group.countHit( 1 );
				secondaryEffect.setSequence( 1 );
				effect.setSequence( 7 );
			}
		}
		else {
			// Missing the window still moves the piece to state 2, but with triggered false, so
			// paintEffects shows only the secondary effect.
			if( state == 1 && time > hitTime + 300 ) {
				setState( 2 );
				triggered = false;
				secondaryEffect.setSequence( 4 );
				return;
			}
			// Hold checks use overridePosition, the moving icon point set by drawState. Letting go
			// clears frame to 0, which blocks the release grading below.
			if( state == 2 && time >= hitTime - 300 && time < hitTime + limit && !isTouching(overridePosition) ) {
				frame = 0;
				BaseSprite.resetInput();
				return;
			}
			// Each update that still touches the icon during the hold adds score 20 and stores
			// time in frame. Because time 0 returns early, frame is nonzero only if the last hold
			// check was touching.
			if( state == 2 && time >= hitTime - 300 && time < hitTime + limit && isTouching(overridePosition) ) {
				GameCanvas.vibrate( 100 );
				frame = time;
				group.tick();
				group.addScore( 20 );
				if( effect.isLastFrame() )
					effect.setSequence( 7 );
				return;
			}
			// Time from hitTime+limit up to hitTime+limit+300 matches no branch, so release is
			// judged only from 300 to 600 units after the hold ends.
			if( state == 2 && frame != 0 && time >= hitTime + limit + 300 && time < hitTime + limit + 600 )
			{
				boolean up;
				// key released and no pointer held
				if( GameCanvas.keyCode == -50 && GameCanvas.pointerX == -1 && GameCanvas.pointerY == -1 ) {
					System.out.println("\u677e\u5f00\u4e86");
					up = true;
				} else {
					up = false;
				}
				if( up )
				{
					// Release grades: 300 to 400 units after the hold gives state 3, up to 500
					// gives state 4, and up to 600 gives state 5. For example, hitTime 1000 and
					// limit 800 with a release at 2250 gives elapsed 450, so state 4.
					if( time >= hitTime + limit + 300 && time <= hitTime + limit + 300 + 100 ) {
						setState( 3 );
						return;
					}
					if( time >= hitTime + limit + 300 && time <= hitTime + limit + 300 + 200 ) {
						setState( 4 );
						return;
					}
					setState( 5 );
					return;
				}
			}
			// With no graded release by 600 units after the hold, the piece ends in state 6.
			if( state == 2 && time >= hitTime + limit + 600 )
			{
				setState( 6 );
				BaseSprite.resetInput();
			}
		}
	}

	public final void drawState(Graphics g, int time ) {		
		switch (state) {
		case 1:
			drawPulse(g, time );
			break;
		case 2:
		{
			int posx = position.x;
			int posy = position.y;


			// Clamps time to [hitTime, hitTime+limit], so the icon moves only along the line and
			// rests at either end.
			if( time -hitTime > limit )  time = hitTime + limit;
			if( time -hitTime < 0 )	  time = hitTime;

			// Offsets 1 to 8 move the icon 5 pixels per 100 units of clamped time. 1 moves up, 2
			// down, 3 left, 6 right, 4 up-left, 5 down-left, 7 up-right, 8 down-right. For
			// example, 600 units gives 30 pixels.
			if( offset == 6 || offset == 8 || offset == 7 ) posx += (time - hitTime)*5/100;
			if( offset == 3 || offset == 5 || offset == 4 ) posx -= (time - hitTime)*5/100;
			if( offset == 4 || offset == 1 || offset == 7 ) posy -= (time - hitTime)*5/100;
			if( offset == 2 || offset == 5 || offset == 8 ) posy += (time - hitTime)*5/100;

			// Offsets 9 to 12 move one coordinate linearly by 60 or 120 pixels over limit, and
			// take the other from viewport.edgeAt. For example, offset 9 with kind 2, limit 1000
			// and elapsed 500 gives x = positions[1][0] + 30. Offsets above 12 match no case, so
			// they sit at (0,0) until elapsed reaches limit.
			if( offset >= 9 )
			{
				final int elapsed = time - hitTime;
				if( elapsed >= limit ) {
					// End points are listed only for kinds 2, 4, 6 and 8; other pieces end on their
					// own spot.
					IntPair end = position;
					if( offset == 9 && kind == 2 )  end = new IntPair(GameUtil.positions[5][0], GameUtil.positions[5][1]);
					if( offset == 9 && kind == 6 )  end = new IntPair(GameUtil.positions[7][0], GameUtil.positions[7][1]);
					if( offset == 9 && kind == 8 )  end = new IntPair(GameUtil.positions[3][0], GameUtil.positions[3][1]);
					if( offset == 9 && kind == 4 )  end = new IntPair(GameUtil.positions[1][0], GameUtil.positions[1][1]);

					if( offset == 10 && kind == 2 )  end = new IntPair(GameUtil.positions[7][0], GameUtil.positions[7][1]);
					if( offset == 10 && kind == 4 )  end = new IntPair(GameUtil.positions[5][0], GameUtil.positions[5][1]);
					if( offset == 10 && kind == 6 )  end = new IntPair(GameUtil.positions[3][0], GameUtil.positions[3][1]);
					if( offset == 10 && kind == 8 )  end = new IntPair(GameUtil.positions[1][0], GameUtil.positions[1][1]);

					if( offset == 11 && kind == 2 )  end = new IntPair(GameUtil.positions[3][0], GameUtil.positions[3][1]);
					if( offset == 11 && kind == 6 )  end = new IntPair(GameUtil.positions[1][0], GameUtil.positions[1][1]);
					if( offset == 11 && kind == 8 )  end = new IntPair(GameUtil.positions[5][0], GameUtil.positions[5][1]);
					if( offset == 11 && kind == 4 )  end = new IntPair(GameUtil.positions[7][0], GameUtil.positions[7][1]);

					if( offset == 12 && kind == 2 )  end = new IntPair(GameUtil.positions[7][0], GameUtil.positions[7][1]);
					if( offset == 12 && kind == 4 )  end = new IntPair(GameUtil.positions[5][0], GameUtil.positions[5][1]);
					if( offset == 12 && kind == 6 )  end = new IntPair(GameUtil.positions[3][0], GameUtil.positions[3][1]);
					if( offset == 12 && kind == 8 )  end = new IntPair(GameUtil.positions[1][0], GameUtil.positions[1][1]);

					posx = end.x;
					posy = end.y;
				}
				else{
					posx = 0;
					posy = 0;
					if( offset == 9 )
					{
						if( kind == 2 ) { posx = GameUtil.positions[kind-1][0]+60*elapsed/limit; posy = AssetManager.getInstance().viewport.edgeAt(posx, true, false);}
						else if( kind == 4 ) { posx = GameUtil.positions[kind-1][0]+60*elapsed/limit; posy = AssetManager.getInstance().viewport.edgeAt(posx, true, false);}
						else if( kind == 6 ) { posx = GameUtil.positions[kind-1][0]-60*elapsed/limit; posy = AssetManager.getInstance().viewport.edgeAt(posx, true, true);}
						else if( kind == 8 ) { posx = GameUtil.positions[kind-1][0]-60*elapsed/limit; posy = AssetManager.getInstance().viewport.edgeAt(posx, true, true);}
					}
					if( offset == 10 )
					{
						if( kind == 2 ) { posy = GameUtil.positions[kind-1][1]+120*elapsed/limit; posx = AssetManager.getInstance().viewport.edgeAt(posy, false, true);}
						else if( kind == 4 ) { posx = GameUtil.positions[kind-1][0]+120*elapsed/limit; posy = AssetManager.getInstance().viewport.edgeAt(posx, true, false);}
						else if( kind == 6 ) { posx = GameUtil.positions[kind-1][0]-120*elapsed/limit; posy = AssetManager.getInstance().viewport.edgeAt(posx, true, true); 
						System.out.println("x="+posx); System.out.println("y="+posy);}
						else if( kind == 8 ) { posy = GameUtil.positions[kind-1][1]-120*elapsed/limit; posx = AssetManager.getInstance().viewport.edgeAt(posy, false, false);}
					}
					if( offset == 11 )
					{
						if( kind == 2 ) { posx = GameUtil.positions[kind-1][0]-60*elapsed/limit; posy = AssetManager.getInstance().viewport.edgeAt(posx, true, false);}
						else if( kind == 4 ) { posx = GameUtil.positions[kind-1][0]+60*elapsed/limit; posy = AssetManager.getInstance().viewport.edgeAt(posx, true, true);}
						else if( kind == 6 ) { posx = GameUtil.positions[kind-1][0]-60*elapsed/limit; posy = AssetManager.getInstance().viewport.edgeAt(posx, true, false);}
						else if( kind == 8 ) { posx = GameUtil.positions[kind-1][0]+60*elapsed/limit; posy = AssetManager.getInstance().viewport.edgeAt(posx, true, true);}
					}
					if( offset == 12 )
					{
						if( kind == 2 ) { posy = GameUtil.positions[kind-1][1]+120*elapsed/limit; posx = AssetManager.getInstance().viewport.edgeAt(posy, false, false);}
						else if( kind == 4 ) { posx = GameUtil.positions[kind-1][0]+120*100*elapsed/limit/100; posy = AssetManager.getInstance().viewport.edgeAt(posx, true, true);}
						else if( kind == 6 ) { posx = GameUtil.positions[kind-1][0]-120*elapsed/limit; posy = AssetManager.getInstance().viewport.edgeAt(posx, true, false);}
						else if( kind == 8 ) { posy = GameUtil.positions[kind-1][1]-120*elapsed/limit; posx = AssetManager.getInstance().viewport.edgeAt(posy, false, true);}
					}
				}
			}

        	// Stores the computed point so the next update can test touch against the moving icon
        	// rather than the fixed spot.
        	overridePosition = new IntPair(posx, posy);			
        
			g.setColor(255);
			drawBody( g );

			paintEffects( g );
			drawImageAt(g, overridePosition );
			this.ticks++;
		}
		break;
		case 3:
		case 4:
		case 5:
			// The three release grades share drawEffects; states 0, 7 and any unlisted state draw
			// nothing.
			drawEffects(g);
			break;
		case 6:
			drawFinal(g);
			break;
		case 8:
			drawTimed(g, time );
			break;
		default:
			return;
		}
	}

	/**
	 * effect plays at the moving icon only after a hit, while secondaryEffect plays at the fixed
	 * spot either way.
	 */
	private void paintEffects(Graphics g) {
		if (triggered) {
			effect.playAnimation(g, overridePosition.x, overridePosition.y, false);
		}
		if ( triggered) {
			secondaryEffect.playAnimation(g, position.x , position.y, false);
		} else if ( !triggered ){
			secondaryEffect.playAnimation(g, position.x , position.y, false);
		}
	}

	/**
	 * Picks effect sequence 1 when group.combo is at least 5. Otherwise it picks 2 off the beat
	 * tick and 3 on it.
	 */
	public final void evaluate() {
		if (group.combo >= 5) {
			effect.setSequence(1);
		} else if (!group.isBeatTick()) {
			effect.setSequence(2);
		} else {
			effect.setSequence(3);
		}
	}
}
