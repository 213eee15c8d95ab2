/*
 * A mutable integer pair usable as a hash key: two pairs are equal when both fields match.
 */
package unnamed;

/**
 * IntPair - 整数坐标对
 */
public final class IntPair
{
    public int x;
    public int y;
    
    public IntPair()
    {
    } // 默认构造函数
    
    public IntPair(int x, int y)
    {
        this.x = x;
        this.y = y;
    }
    
    public boolean equals(Object obj)
    {
        return (obj instanceof IntPair) && ((IntPair)obj).x == x && ((IntPair)obj).y == y;
    }
    
    public int hashCode()
    {
        // For example, (1, 2) hashes to 89 * 268 + 2 = 23854.
        return 89 * (x + 267) + y;
    }
}
