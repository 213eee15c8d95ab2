/*
 * Builds a row of eight Particles spaced width/8 apart from x = 3 at height y, e.g. width 240
 * gives x 3, 33 and so on up to 213. The default constructor leaves the row empty.
 */
package unnamed;

public final class SpriteRow {
    public Particle[] cells = new Particle[0];

    public SpriteRow() {
    }

    public SpriteRow(int row, int width, int y, int range, int extraX, int extraY, int extraSize) {
        this.cells = new Particle[8];

        for (int column = 0; column < this.cells.length; ++column) {
            this.cells[column] = new Particle(3 + width / 8 * column, y, AssetManager.getInstance().randomInRange(3, 7), range);
        }

    }
}
