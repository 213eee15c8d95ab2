/*
 * Draws a block of wrapped text, centred at x=120, beneath content supplied by a subclass. Text
 * that fits the area is drawn still. Taller text is clipped to the area and moves up 2 pixels per
 * paint, restarting from the middle after the last line has gone halfway up.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class ScrollText {
	public boolean visible;
	
	protected int left, top, width, height;//滚动区域尺寸
	protected String[] lines; //文本
	
	private int dy;//偏移量
	
	/**
	 * Leaves lines and the area unset, so a subclass using this must fill them before paint runs
	 * while visible.
	 */
	public ScrollText() {
	}
	
	public ScrollText(String text, int x, int y, int w, int h) {
		lines = AssetManager.getInstance().wrapByWidth(text, w);
		
		// 设置滚动区域
		left = x;
		top = y;
		width = w;
		height = h;
		
		// Scrolling starts with the first line half the area's height below the top.
		dy = h >> 1;
	}
	
	public final void paint(Graphics g) {
		if (!visible) {
			return;
		}
		
		paintContent(g);
		
		int totalHeight = lines.length * GameUtil.lineHeight;
		if (totalHeight <= height){
			final int x = 120;
			for (int i = 0; i < lines.length; i++) {
				AssetManager.getInstance().drawAlignedText(g, lines[i],x, top + i * GameUtil.lineHeight, Graphics.HCENTER | Graphics.TOP);
			}
		}
		else{
			g.setClip(left, top, width, height);
			final int x = 120;
			for (int i = 0; i < lines.length; i++) {
				AssetManager.getInstance().drawAlignedText(g, lines[i], x, top + i * GameUtil.lineHeight + dy, Graphics.HCENTER | Graphics.TOP);
			}
			// Resets the clip to the whole 240x320 screen rather than restoring any earlier clip.
			g.setClip(0, 0, 240, 320);
			
			dy -= 2;
			// For example, lineHeight 20, 10 lines and height 100 reset dy to 50 once it reaches
			// -150.
			if (dy <= -lines.length * GameUtil.lineHeight + (height>>1)) {
				dy = height >> 1;
			}
		}
	}
	
	abstract void paintContent(Graphics g);
}
