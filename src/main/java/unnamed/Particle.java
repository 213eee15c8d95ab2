package unnamed;

public final class Particle {
	public int positionX;
	public int positionY;
	public int originX;
	public int startY;
	public int width;
	public int originY;
	public int range;
	public int variant;
	public Particle(int m_originX, int m_originY, int m_width, int m_range) {
		originX = m_originX;
		originY = m_originY;
		width = m_width;
		range = m_range;
		// Start height is originY raised by a random amount taken from randomInRange(0, range).
		startY = originY - AssetManager.getInstance().randomInRange(0, this.range);
		this.variant = AssetManager.getInstance().randomInRange(0, GameUtil.patterns.length);
	}
	
}
