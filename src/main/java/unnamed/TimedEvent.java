/*
 * Reads one event record of two unsigned shorts: a type, and a time in 100 ms units, so 25 means
 * 2500.
 */
package unnamed;

import java.io.DataInputStream;

public final class TimedEvent {

    public int type;
    public int time;

    public TimedEvent() {
    }

    public final void read(DataInputStream dataInput) {
        try {
            type = dataInput.readShort() & 0xFFFF;
            time = (dataInput.readShort() & 0xFFFF) * 100;
        } catch (Exception e) {
        }
    }
}
