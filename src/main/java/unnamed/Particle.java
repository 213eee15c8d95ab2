/*
 * Holds a particle's spawn area. At creation it uses randomInRange to pick a start height up to
 * range above originY and a random index into GameUtil.patterns.
 */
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
	public Particle(int originX, int originY, int width, int range) {
		this.originX = originX;
		this.originY = originY;
		this.width = width;
		this.range = range;
		startY = originY - AssetManager.getInstance().randomInRange(0, this.range);
		this.variant = AssetManager.getInstance().randomInRange(0, GameUtil.patterns.length);
	}
	
}
