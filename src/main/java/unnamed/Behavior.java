/*
 * Abstract base that declares an update step and a readiness test, and holds no state of its own.
 */
package unnamed;

public abstract class Behavior
{
    public abstract void update();
    
    public abstract boolean isReady();
}
