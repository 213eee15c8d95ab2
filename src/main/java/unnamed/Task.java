/*
 * A Listener that can also be driven one step at a time.
 */
package unnamed;

public interface Task extends Listener {

    public void step();
}
