/*
 * Precomputes the left and right edges of a circle for every row into two short tables and looks
 * them up by screen position. The constructor ignores its arguments, so the field defaults (center
 * 120,160 and radius 60) always decide the tables. Both tables hold offsets from 0 to 120 inside
 * the circle's bounding box, and edgeAt converts between screen and box coordinates.
 */
package unnamed;

public final class CircleTable {
  private int centerX = 120;
  private int centerY = 160;
  private int radius = 60;
  private short[][] edgesByX;
  private short[][] edgesByY;

  public CircleTable(int centerX, int centerY, int radius) {
    buildTables(60, 60, 60);
  }

  //获得圆形某行的左侧/右侧边缘坐标
  public final int edgeAt(int row, boolean horizontal, boolean larger) {
    // With horizontal set, row is an x from 60 to 180 and the result is a y edge (box origin 100
    // added). Otherwise row is a y from 100 to 220 and the result is an x edge (60 added). larger
    // picks the greater edge. Values outside these ranges index past the 121-entry tables.
    int edge;
    if (horizontal) {
      if (larger) {
        edge = edgesByX[row - (centerX - radius)][1] + (centerY - radius);
      } else {
        edge = edgesByX[row - (centerX - radius)][0] + (centerY - radius);
      }
    } else {
      if (larger) {
        edge = edgesByY[row - (centerY - radius)][1] + (centerX - radius);
      } else {
        edge = edgesByY[row - (centerY - radius)][0] + (centerX - radius);
      }
    }
    return edge;
  }

  /**
   * Halves lo until its square fits under n, keeping the previous value as hi, then bisects
   * between them. For n 14400, halving stops at lo 112 with hi 225, and bisection ends at 120.
   */
  private static int isqrt(int n) {
    int hi = 0;
    int lo;
    for (lo = n >> 1; lo * lo > n; lo >>= 1) {
      hi = lo;
    }
    // found a lower bound

    while (hi - lo > 1) {
      int mid = hi + lo >> 1;
      if (mid * mid > n) {
        hi = mid;
        continue;
      }
      lo = mid;
    }
    return lo;
  }

  /**
   * Generate circle tables.
   */
  private void buildTables(int unused1, int unused2, int unused3) {
    // Each entry is (120 ± isqrt(4·(3600 − (i−60)²)))/2. At i 60 this gives edges 0 and 120; at i
    // 0 the root is 0, so both edges are 60.
    edgesByX = new short[centerX + 1][2];
    edgesByY = new short[centerX + 1][2];

    for (int i = 0; i < edgesByX.length; i++) {
      edgesByX[i][0] = (short) (
          (centerX - isqrt(4 * radius * radius -
                           4 * (centerX * centerX / 4 + (i - centerX / 2) * (i - centerX / 2) - centerX * centerX / 4))) /
          2);
      edgesByX[i][1] = (short) (
          (centerX + isqrt(4 * radius * radius -
                           4 * (centerX * centerX / 4 + (i - centerX / 2) * (i - centerX / 2) - centerX * centerX / 4))) /
          2);
    }

    for (int i = 0; i < edgesByY.length; i++) {
      edgesByY[i][1] = (short) (
          (centerX + isqrt(4 * radius * radius -
                           4 * (centerX * centerX / 4 + (i - centerX / 2) * (i - centerX / 2) - centerX * centerX / 4))) /
          2);
      edgesByY[i][0] = (short) (
          (centerX - isqrt(4 * radius * radius -
                           4 * (centerX * centerX / 4 + (i - centerX / 2) * (i - centerX / 2) - centerX * centerX / 4))) /
          2);
    }
  }
}
