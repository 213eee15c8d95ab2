package unnamed;

public final class EmptyScreen implements Checkable {

    public EmptyScreen(GameProgress progress) {
    }

    /**
     * Never ready; run only reads a value from the reader and drops it.
     */
    public final boolean test() {
        return false;
    }

    public final void run(DataReader dataInput) {
        dataInput.readLittleEndian(4);
    }
}
