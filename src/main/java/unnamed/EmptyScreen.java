package unnamed;

public final class EmptyScreen implements Checkable {

    public EmptyScreen(GameProgress progress) {
    }

    /**
     * Never ready; read only reads a value from the reader and drops it.
     */
    public final boolean test() {
        return false;
    }

    public final void read(DataReader reader) {
        reader.readLittleEndian(4);
    }
}
