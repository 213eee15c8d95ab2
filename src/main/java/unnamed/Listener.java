/*
 * Contract for objects that fill themselves from a DataReader.
 */
package unnamed;

public interface Listener {

    public abstract void read(DataReader dataReader);
}
