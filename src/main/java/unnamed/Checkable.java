/*
 * Listener that also exposes a boolean test() condition.
 */
package unnamed;

public interface Checkable extends Listener
{
    boolean test();
}
