/*
 * Reads little-endian integers, byte arrays and UTF-16LE strings in order from a byte array,
 * advancing position after each read. A read that would pass the end returns 0 or null and leaves
 * position unchanged.
 */
package unnamed;

public final class DataReader {
	private byte[] data = null;
	private int position = 0;
	public DataReader(byte[] data) { this.data = data; }
	public final int readLittleEndian(int count) {
		if (position + count > data.length) return 0;
		int result = 0;
		for (int i = 0; i < count; i++)
			result |= (0xff & data[position + i]) << (i << 3);
		position += count;
		return result;
	}
	public final byte[] readByteArray() {
		// The length is a 2-byte prefix; bytes past the end come back as 0, so a truncated array
		// is padded with zeros.
		byte[] result = new byte[readLittleEndian(2)];
		for (int i = 0; i < result.length; i++)
			result[i] = (byte) readLittleEndian(1);
		return result;
	}
	public final String readString() { return readUtf16(readLittleEndian(2)); }
	private String readUtf16(int length) {
		if (position + length > data.length) return null;
		try {
			int byteLength = 0;
			for (int i = 0; i < length; i += 2) {
				// Scans 2-byte units and stops at the first 0x0000 pair, which ends the text
				// early.
				if (position + i + 1 > data.length || data[position + i] == 0 && data[position + i + 1] == 0) break;
				byteLength += 2;
			}
			// An empty string, or one that starts with the terminator, skips its full length and
			// returns null.
			if (byteLength == 0) {
				position += length;
				return null;
			}
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < byteLength; i++)
				if (i % 2 != 0) {
					int index = i + position;
					// At each odd i the byte at i-1 is the low half and the byte at i the high
					// half, so bytes 0x41, 0x00 give 'A'.
					buffer.append((char) ((data[index - 1] & 0xff) | ((data[index] & 0xff) << 8)));
				}
			String result = buffer.toString();
			// Skips the whole declared length, including any bytes after the terminator.
			position += length;
			return result;
		} catch (Exception e) { e.printStackTrace(); }
		return null;
	}
}
