/*
 * Loads game assets and draws text, numbers, arrows and a circular mask on a 240 by 320 screen. A
 * single shared instance is built when the class loads and reads a table of 16 by 16 glyph bitmaps
 * into a map keyed by one-character strings. drawGlyph, drawText and drawAlignedText draw a
 * character from that map when it is present and fall back to the platform font when it is not.
 * The loaders read resources that start with a two-byte length header; one path undoes an 8-byte
 * block XOR before the bytes become an image, and another rewrites a PNG palette and its CRC-32.
 * Player progress is kept in record 1 and the stage list in record 2 of the "story" record store.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class AssetManager {
	/**
	 * Each value is a glyph bitmap that drawGlyph reads as its first 32 bytes, two bytes for each
	 * of 16 rows.
	 */
	private Hashtable fontGlyphs = new Hashtable();
	public CircleTable viewport;
	/**
	 * Created when the class initializes. The constructor catches its own load errors, so the
	 * instance exists even when the font fails to load, and in that case viewport stays null.
	 */
	private static AssetManager instance = new AssetManager();
	private Random random = new Random();

	/**
	 * Filled once, lazily, by buildImage; crcTableReady becomes 1 after that.
	 */
	private static long[] crcTable = new long[256];
	private static int crcTableReady = 0;

	private AssetManager() {
		try {
			InputStream inputStream = GameUtil.openResource(getClass(), "/1.font");
			// This header is big-endian, unlike readResource's little-endian one. For example, the
			// bytes 0x01 0x02 give a buffer of 258 bytes.
			byte[] bufferForHeader = new byte[(inputStream.read() & 0xFF) << 8 | inputStream.read() & 0xFF];
			readFully(inputStream, bufferForHeader);
			inputStream.close();
			DataReader dataReader = new DataReader(bufferForHeader);
			int entryCount = dataReader.readLittleEndian(2);
			for (int i = 0; i < entryCount; i++) {
				String character = dataReader.readString();
				byte[]bytes = dataReader.readByteArray();
				fontGlyphs.put(character, bytes);
			}
			// Reached only when the whole glyph table loaded; any exception above leaves viewport
			// null.
			this.viewport = new CircleTable(120, 160, 60);
		} catch (Exception e) {
			System.out.println("读取字库出错");
		}

	}

	/**
	 * The tip sits arrowSize pixels left or right of x, and the base is a vertical edge at x. With
	 * integer halving, arrowSize 9 gives a base from centerY - 4 to centerY + 4.
	 */
	public static void drawArrow(Graphics graphics, int x, int centerY, int color, int arrowSize, boolean pointingLeft) {
		graphics.setColor(color);
		if (pointingLeft) {
			graphics.fillTriangle(x - arrowSize, centerY, x, centerY - arrowSize / 2, x, centerY + arrowSize / 2);
		} else {
			graphics.fillTriangle(x + arrowSize, centerY, x, centerY - arrowSize / 2, x, centerY + arrowSize / 2);
		}

	}

	/**
	 * startX and the four clip parameters are not read: lines always start at x 5, wrap before x
	 * 235, and are clipped to 5,5,230,315. The result starts false when startY is past 320, since
	 * the loop then never runs; otherwise it starts true and turns false once any character is
	 * drawn.
	 */
	public static boolean drawWrappedText(String text, Graphics graphics, int startX, int startY, int clipX, int clipY, int clipWidth, int clipHeight, int defaultColor, Font font) {
		graphics.setFont(font);
		graphics.setColor(defaultColor);
		graphics.setClip(5, 5, 230, 315);
		int x = 5;
		int y = startY;
		// Adds 2 pixels of spacing between lines.
		int height = font.getHeight() + 2;
		boolean nothingDrawn = startY <= 320;
		int textLength = text.length();
		int i = 0;

		while (i < textLength && y < 320) {
			char ch;
			// '|' starts a new line
			if ((ch = text.charAt(i)) == '|') {
				x = 5;
				y = y + height;
				++i;
				continue;
			}

			int charWidth = font.charWidth(ch);
			// A character fits when its right edge stays left of 235; otherwise the else branch
			// moves it to the next line.
			if (x + charWidth < 235) {
				x += charWidth;
				// Characters are drawn only on rows that overlap the band from 5 to 320, but they
				// still advance x and i, so text scrolled above the top keeps its layout.
				if (y + height > 5 && y < 320) {
					graphics.drawChar(ch, x - charWidth, y, 20);
					nothingDrawn = false;
				}
				++i;
			}
			else{
				y += height;
				if (y + height > 5 && y < 320) {
					// The wrapped character becomes the first one on the new line, so x continues
					// from 5 plus its width.
					graphics.drawChar(ch, 5, y, 20);
					nothingDrawn = false;
				}
				++i;
				x = 5 + charWidth;
			}
		}

		// Resets the clip to the full screen, discarding any clip the caller had set.
		graphics.setClip(0, 0, 240, 320);
		return nothingDrawn;
	}

	/**
	 * Uses plain int multiplication; for example, exponent 3 gives 1000. Exponents above 9
	 * overflow int.
	 */
	public static int powerOf10(int exponent) {
		if (exponent == 0) {
			return 1;
		} else {
			int result = 1;

			for(int i = 0; i < exponent; ++i) {
				result *= 10;
			}

			return result;
		}
	}

	public static AssetManager getInstance() {
		if (instance == null) {
			instance = new AssetManager();
		}

		return instance;
	}

	/**
	 * The anchor parameter is not passed on; drawGlyph receives 0, which MIDP treats as top-left.
	 */
	public final void drawChar(Graphics graphics, char ch, int x, int y, int anchor, int color) {
		graphics.setColor(color);
		this.drawGlyph(graphics, ch, x, y, 0);
	}

	/**
	 * Each of the 16 rows is a big-endian 16-bit mask whose bit 15 is the leftmost column. For
	 * example, the row bytes 0x0F 0xF0 set bits 11 to 4, which drawLine draws as one run from x +
	 * 4 to x + 11.
	 */
	private void drawGlyph(Graphics graphics, char ch, int x, int y, int anchor) {
		byte[] glyphData;
		if ((glyphData = (byte[])fontGlyphs.get(""+ch)) == null) {
			graphics.drawChar(ch, x, y, anchor);
		} else {
			for(int byteIndex = 0; byteIndex < 32; byteIndex += 2) {
				int minX = -1;
				// The short sign-extends when it is shifted, but each test masks a single bit at a
				// position from 0 to 15, so the extension never affects the result.
				short rowPixels = (short)(((glyphData[byteIndex] & 255) << 8) + (glyphData[byteIndex + 1] & 255));

				// draw each horizontal run of set bits as a line
				for(int bit = 15; bit >= 0; --bit) {
					if ((rowPixels >> bit & 1) == 1) {
						if (minX == -1) {
							minX = 15 - bit;
						}
					} else if (minX != -1) {
						// A clear bit ends the run, whose last column is the one before it: 15 -
						// bit - 1.
						graphics.drawLine(x + minX, y + byteIndex / 2, x + (15 - bit - 1), y + byteIndex / 2);
						minX = -1;
					}
				}
				// a run that reaches the rightmost column
				if (minX != -1) {
					graphics.drawLine(x + minX, y + byteIndex / 2, x + 15, y + byteIndex / 2);
				}
			}

		}
	}

	/**
	 * The separator parameter is not read; paragraphs are always split on '|', wrapped, and then
	 * flattened into one array in order.
	 */
	public final String[] splitLines(String text, char separator, int maxWidth, boolean splitByWidth) {
		ObjectList lineList = new ObjectList();
		String[] paragraphs = splitBy(text, '|');

		for(int p = 0; p < paragraphs.length; ++p) {
			String paragraph = paragraphs[p];
			String[] lines = this.wrapText(paragraph, maxWidth, splitByWidth);

			for(int j = 0; j < lines.length; ++j) {
				lineList.add(lines[j]);
			}
		}

		String[] result = new String[lineList.size];

		for(int i = 0; i < lineList.size; ++i) {
			result[i] = (String)lineList.get(i);
		}

		return result;
	}

	public static String[] splitBy(String sourceText, char separator) {
		char[] chars = sourceText.toCharArray();
		int itemCount = 0;
		for(int i = 0; i < chars.length; ++i) {
			if (separator == chars[i]) {
				++itemCount;
			}
		}

		// A trailing separator adds no empty last item, so "a|b|" and "a|b" both give {"a", "b"},
		// while "a||b" gives {"a", "", "b"} and "" gives {""}.
		if (chars.length == 0 || chars[chars.length - 1] != separator) {
			++itemCount;
		}

		if (itemCount == 0) {
			return null;
		} else {
			int lastIndex = -1;
			String[] result = new String[itemCount];

			for(int item = 0; item < result.length; ++item) {
				// Each search starts just past the previous separator; once none remains, the item
				// takes the rest of the string.
				int newIndex = sourceText.indexOf(separator, lastIndex + 1);
				if (newIndex == -1) {
					result[item] = sourceText.substring(lastIndex + 1);
				} else {
					result[item] = sourceText.substring(lastIndex + 1, newIndex);
				}

				lastIndex = newIndex;
			}

			return result;
		}
	}

	/**
	 * Blacks out everything outside a circle of the given radius centred at 120,160. The four
	 * rectangles cover the area outside the circle's bounding square. The loop then fills each
	 * corner of that square row by row, from the square's edge to the circle's edge.
	 */
	public final void drawCircleMask(Graphics g, int radius) {
		int centerX = 120;
		int centerY = 160;
		g.setColor(0);
		g.fillRect(0, 0, 240, centerY - radius);
		g.fillRect(0, centerY + radius, 240, 320 - 160 - radius);
		g.fillRect(0, centerY - radius, centerX - radius, radius * 2);
		g.fillRect(centerX + radius, centerY - radius, 240 - radius - centerX, radius * 2);

		for (int i = radius; i >= 0; i--) {
			int rowSq = i * i;
			int radiusSq = radius * radius;
			int high = 0;
			// 480 * 120 equals 4 * centerX * centerX, so target reduces to 4 * (radius² - i²), the
			// squared chord width at row offset i. With radius 60 and i 36, target is 9216.
			// Changing centerX means changing this constant too.
			int target = 480 * 120 - 4 * (centerX * centerX + rowSq - radiusSq);
			int low;

			// integer square root: halve until below, then bisect
			for (low = target / 2; low * low > target; low >>= 1) {
				high = low;
			}

			while (high - low > 1) {
				int mid = (low + high) / 2;
				if (mid * mid > target) {
					high = mid;
				} else {
					low = mid;
				}
			}

			// This is the chord's left end. A width of 96 gives (240 - 96) / 2 = 72, which is 120
			// - 48.
			int edgeX = (240 - low) / 2;
			g.drawLine(centerX - radius, centerY - i, edgeX, centerY - i);
			g.drawLine(centerX - radius, centerY + i, edgeX, centerY + i);
			// Mirrors edgeX about centerX to get the chord's right end.
			g.drawLine(centerX + radius, centerY - i, centerX + (centerX - edgeX), centerY - i);
			g.drawLine(centerX + radius, centerY + i, centerX + (centerX - edgeX), centerY + i);
		}

	}

	/**
	 * The range is inclusive. For min 3 and max 5, value % 3 + 3 gives 3, 4 or 5. The method
	 * returns 0 whenever GameUtil.isDisabled() holds.
	 */
	public final int randomInRange(int min, int max) {
		if (GameUtil.isDisabled()) {
			return 0;
		} else {
			int value = Math.abs(this.random.nextInt());
			return value % (max - min + 1) + min;
		}
	}
	/**
	 * Each character advances a fixed 12 pixels. A '"' character is skipped and takes no space, so
	 * in a"b the b lands at x + 12. The anchor parameter is not read.
	 */
	public final void drawText(Graphics graphics, String str, int x, int y, int anchor) {
		if (GameUtil.isDisabled()) {
			return;
		} else {
			char[] chars = str.toCharArray();
			int skipped = 0;

			for(int i = 0; i < chars.length; ++i) {
				if (chars[i] == '"') {
					++skipped;
				} else if (this.fontGlyphs.get(""+chars[i]) != null) {
					this.drawGlyph(graphics, chars[i], x + (i - skipped) * 12, y, 0);
				} else {
					graphics.drawChar(chars[i], x + (i - skipped) * 12, y, 0);
				}
			}
		}
	}
	public final void drawAlignedText(Graphics graphics, String str, int x, int y, int align) {
		int startX = x;
		int startY = y;
		// The cases match the MIDP anchor sums: 17 is HCENTER|TOP, 24 is RIGHT|TOP, 33 is
		// HCENTER|BOTTOM, 36 is LEFT|BOTTOM and 40 is RIGHT|BOTTOM. Width is taken as length * 12,
		// so "abc" centred at x 100 starts at 82. The bottom cases shift up by GameUtil.baseY.
		switch(align) {
			case 0:
			default:
				break;
			case 17:
				startX = x - str.length() * 12 / 2;
				startY = y;
				break;
			case 24:
				startX = x - str.length() * 12;
				startY = y;
				break;
			case 33:
				startX = x - str.length() * 12 / 2;
				startY = y - GameUtil.baseY;
				break;
			case 36:
				startX = x;
				startY = y - GameUtil.baseY;
				break;
			case 40:
				startX = x - str.length() * 12;
				startY = y - GameUtil.baseY;
		}

		char[] chars = str.toCharArray();

		for(int i = 0; i < chars.length; ++i) {
			if (this.fontGlyphs.get(""+chars[i]) != null) {
				this.drawGlyph(graphics, chars[i], startX + i * 12, startY, 0);
			} else {
				graphics.drawChar(chars[i], startX + i * 12, startY, 0);
			}
		}

	}

	/**
	 * With fixedWidth true, every character counts as 12 pixels. For "abcde" with maxWidth 30, the
	 * prefix grows until it measures 36, then steps back one character to cut, which gives "ab",
	 * "cd" and "e".
	 */
	public final String[] wrapText(String text, int maxWidth, boolean fixedWidth) {
		if (!fixedWidth) {
			return wrapByWidth(text, maxWidth);
		} else if (text.length() * 12 > maxWidth) {
			Vector <String> lines = new Vector();
			int lineStart = 0;

			for(int charIndex = 0; charIndex <= text.length(); ++charIndex) {
				String currentLine = text.substring(lineStart, charIndex);
				if (currentLine.length() * 12 > maxWidth) {
					// Stepping back makes the next line start with the character that overflowed
					// this one.
					--charIndex;
					lines.addElement(text.substring(lineStart, charIndex));
					lineStart = charIndex;
				}
			}

			// The remainder after the last cut is always added as the final line.
			lines.addElement(text.substring(lineStart, text.length()));
			String[] result = new String[lines.size()];

			for(int i = 0; i < result.length; ++i) {
				result[i] = lines.elementAt(i);
			}

			lines.removeAllElements();
			return result;
		} else {
			return new String[]{text};
		}
	}

	/**
	 * Uses the same grow-then-step-back cut as wrapText, but measures each prefix with
	 * GameUtil.font.stringWidth instead of a fixed 12 pixels per character.
	 */
	public static String[] wrapByWidth(String text, int maxWidth) {
		ObjectList lineList = new ObjectList();
		int lineStart = 0;

		if (GameUtil.font.stringWidth(text) > maxWidth) {
			for(int charIndex = 0; charIndex <= text.length(); ++charIndex) {
				String currentLine = text.substring(lineStart, charIndex);
				if (GameUtil.font.stringWidth(currentLine) > maxWidth) {
					--charIndex;
					lineList.add(text.substring(lineStart, charIndex));
					lineStart = charIndex;
				}
			}

			lineList.add(text.substring(lineStart, text.length()));
		} else {
			lineList.add(text);
		}

		String[] result = new String[lineList.size];
		for (int i = 0; i < lineList.size; ++i) {
			result[i] = (String) lineList.get(i);
		}
		lineList.clear();
		return result;
	}


	public final Image loadImage(String path) {
		try {
			// Runs garbage collection before allocating the decoded bytes and the image. Any
			// failure, including an unreadable file, returns null.
			System.gc();
			byte[] data = this.loadFileData(path);
			return Image.createImage(data, 0, data.length);
		} catch (Exception e) {
			System.out.println("路径=" + path + "错误");
			return null;
		}
	}

	/**
	 * 加载并解密一个资源文件，返回其字节数据。
	 * 文件名为：传入路径（去除后4字符）+ ".fs"
	 * @param path 原始资源路径
	 * @return 解密后的字节数组
	 */
	public final byte[] loadFileData(String path) {
		// 去除路径末尾4字符，加上.fs作为实际文件名
		String fsPath = path.substring(0, path.length() - 4) + ".fs";
		System.out.println("str=" + fsPath);
		// For example, "a.png" becomes "a.fs".
		return loadEncryptedFile(fsPath);
	}

	/**
	 * 加载并解密一个加密文件
	 * 文件格式：首先读2字节长度，然后读加密数据
	 */
	private byte[] loadEncryptedFile(String filePath) {
		try {
			// 打开资源流并读取加密数据
			InputStream inputStream = GameUtil.openResource(getClass(), filePath);

			// 读取文件长度（2字节）
			int dataLength = inputStream.read() & 0xFF| inputStream.read() << 8;

			// 确保数据长度是8的倍数
			byte[] encryptedData;
			// The buffer is padded up to a multiple of 8 because decryptBlocks works on whole
			// 8-byte blocks; a length of 13 reads 16 bytes.
			if (dataLength % 8 != 0) {
				encryptedData = new byte[dataLength + (8 - dataLength % 8)];
			} else {
				encryptedData = new byte[dataLength];
			}

			// 读取加密数据
			readFully(inputStream, encryptedData);
			inputStream.close();

			// 解密数据
			byte[] decryptedData = decryptBlocks(encryptedData);
			// Copies only dataLength bytes, dropping the padding added above.
			byte[] resultData = new byte[dataLength];
			// 截取有效数据
			System.arraycopy(decryptedData, 0,
					resultData, 0,
					resultData.length);

			return resultData;
		} catch (Exception e) {
			System.out.println("解密错误");
			return null;
		}
	}

	/**
	 * 解密字节数据
	 */
	private byte[] decryptBlocks(byte[] encryptedData) {
		byte[] decryptedData = new byte[encryptedData.length];

		// 每次处理8字节数据块
		int arrayIndex = 0;
		try {
			// Words are read and written big-endian by readInt and intToBytes, so each block's
			// byte order is preserved. If an exception occurs, the blocks decrypted so far are
			// returned and the rest stay zero.
			for (int i = 0; i < encryptedData.length; i += 8) {
				arrayIndex = i;

				// 读取前4字节
				int currentValue = readInt(encryptedData, i);
				// 读取后4字节
				int nextValue = readInt(encryptedData, i + 4);

				// 解密: 将nextValue异或currentValue, 然后currentValue异或密钥1
				int decryptedNext = nextValue ^ currentValue;
				// This must stay after the line above, which needs the block's first word before it
				// is changed. Each 8-byte block gets its first word XORed with one constant, and its
				// second word XORed with the original first word and then with another constant.
				currentValue = currentValue ^ 0x76F74372;
				decryptedNext = decryptedNext ^ 0x1244FD19;

				// 将结果写回数组
				byte[] currentValueBytes = intToBytes(currentValue);
				System.arraycopy(currentValueBytes, 0, decryptedData, i, currentValueBytes.length);

				byte[] decryptedNextBytes = intToBytes(decryptedNext);
				System.arraycopy(decryptedNextBytes, 0, decryptedData, i + 4, decryptedNextBytes.length);
			}
		} catch (Exception ex) {

			System.out.println("错误出现在arrayIndex="+arrayIndex);
		}
		return decryptedData;
	}

	/**
	 * The cast to byte keeps only the low 8 bits, so >>> and >> give the same bytes here.
	 */
	private static byte[] intToBytes(int value) {
		byte[] bytes = new byte[4];
		bytes[0] = (byte) (value >>> 24);
		bytes[1] = (byte) (value >> 16);
		bytes[2] = (byte) (value >> 8);
		bytes[3] = (byte) value;
		return bytes;
	}


	/**
	 * Big-endian: the bytes 01 02 03 04 give 0x01020304.
	 */
	private static int readInt(byte[] data, int offset) {
		int ch1 = (data[offset] & 0xFF) << 24;
		int ch2 = (data[offset + 1] & 0xFF) << 16;
		int ch3 = (data[offset + 2] & 0xFF) << 8;
		int ch4 = (data[offset + 3] & 0xFF) << 0;
		return ch1 | ch2 | ch3 | ch4;
	}

	/**
	 * Reads until buffer is full or the stream ends, however many reads the stream needs, and
	 * returns the count read.
	 */
	public static int readFully(InputStream inputStream, byte[] buffer) throws IOException {
		int count = 0;
		// When the stream ends early, the count is less than buffer.length and the rest of the
		// buffer is left as it was.
		for (int n; count < buffer.length && (n = inputStream.read(buffer, count, buffer.length - count)) != -1; count += n) {
		}
		return count;
	}

	/**
	 * 读取一个资源文件，其中文件格式是：首先读取2字节得到数据总长度，然后读取对应长度的数据。
	 * @param resourcePath 资源路径
	 * @return 读取到的字节数组
	 */
	private byte[] readResource(String resourcePath) {
		try {
			InputStream inputStream = GameUtil.openResource(getClass(), resourcePath);
			// The length header here is little-endian: the bytes 0x10 0x01 give 272.
			byte[] data = new byte[(inputStream.read() & 0xFF) | ((inputStream.read() & 0xFF) << 8)];
			readFully(inputStream, data);
			inputStream.close();
			return data;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The data holds a 2-byte row count, then for each row a 1-byte length followed by that many
	 * 2-byte values, all read with DataReader.readLittleEndian. Returns null when the resource
	 * cannot be read.
	 */
	public final short[][] loadShortTable(String path) {
		byte[] data;
		if ((data = this.readResource(path)) == null) {
			return null;
		} else {
			DataReader reader = new DataReader(data);
			short[][] table = new short[reader.readLittleEndian(2)][];

			for(int row = 0; row < table.length; ++row) {
				table[row] = new short[reader.readLittleEndian(1)];

				for(int col = 0; col < table[row].length; ++col) {
					table[row][col] = (short)reader.readLittleEndian(2);
				}
			}

			return table;
		}
	}

	public static void drawImageRegion(Graphics graphics, Image image, int srcX, int srcY, int width, int height, int transform, int x, int y, int anchor) {
		graphics.drawRegion(image, srcX, srcY, width, height, transform, x, y, anchor);
	}

	public static void drawImageClipped(Graphics graphics, Image image, int x, int y, int srcX, int srcY, int clipWidth, int clipHeight) {
		// Clips to the destination rectangle and offsets the whole image so that source point
		// srcX,srcY lands at x,y. The clip is then reset to the full screen.
		graphics.setClip(x, y, clipWidth, clipHeight);
		graphics.drawImage(image, x - srcX, y - srcY, 0);
		graphics.setClip(0, 0, 240, 320);
	}
	public static Image createBlankImage(int alpha) {
		if (alpha < 0) {
			return null;
		} else if (alpha > 255) {
			return null;
		} else {
			// 76800 is 240 * 320, one pixel for each screen position. Every pixel has its colour
			// bits set to 0 and the given alpha, so alpha 128 gives 0x80000000.
			int[] pixels = new int[76800];

			for(int i = 0; i < pixels.length; ++i) {
				pixels[i] = alpha << 24;
			}

			return Image.createRGBImage(pixels, 240, 320, true);
		}
	}

	public static String replaceAll(String source, String target, String replacement) {
		if (source.indexOf(target) == -1) {
			return source;
		} else {
			StringBuffer buffer = new StringBuffer();

			int start;
			int found;
			// Matches are found left to right and do not overlap, so replacing "aa" with "b" in
			// "aaa" gives "ba".
			for(start = 0; (found = source.indexOf(target, start)) != -1; start = found + target.length()) {
				buffer.append(source.substring(start, found));
				buffer.append(replacement);
			}

			buffer.append(source.substring(start));
			return buffer.toString();
		}
	}




	public final byte[] readResourceBytes(String path) {
		try {
			InputStream inputStream = GameUtil.openResource(getClass(), path);
			byte[] buffer = new byte[15000];
			// At most 15000 bytes are kept.
			int bytesRead = readFully(inputStream, buffer);
			inputStream.close();
			// Copies only the bytes actually read, so the returned array is exactly as long as the
			// resource, up to the cap.
			byte[] result = new byte[bytesRead];
			System.arraycopy(buffer,0,result,0,result.length);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}


	/**
	 * Finds the PNG "PLTE" chunk, overwrites its len data bytes with newPalette, which needs at
	 * least len bytes, then recomputes the chunk's CRC-32 before decoding. imgData is modified in
	 * place.
	 */
	public final Image buildImage(byte[] imgData, byte[] newPalette) {
		//"PLTE"
		//下面是寻找出其存放的索引位置
		int index = 0,len=0;
		for(int i=0;i<imgData.length;i++){
			if(  imgData[i]==0x50 && imgData[i+1]==0x4C
					&& imgData[i+2]==0x54 && imgData[i+3]==0x45){
				index = i;
				index += 4;
				byte[] indexLen = new byte[4];
				for(int j=0;j<4;j++){
					// index points just past the type field, so index - 8 is the start of the
					// 4-byte big-endian length field before it.
					indexLen[j]=imgData[index - 8 + j];
				}
				len = (indexLen[0]&0xFF)<<8*3
						|(indexLen[1]&0xFF)<<8*2
						|(indexLen[2]&0xFF)<<8
						|(indexLen[3]&0xFF);
				break;
			}
		}
		//替换新的调色板数据
		for(int i=index;i<index+len;i++)imgData[i]=newPalette[i-index];
		//-------------------------------------------------
		//CRC校正
		byte[] crcData = new byte[len+4];
		// As PNG requires, the CRC covers the chunk type and its data, which is len + 4 bytes
		// starting at the type.
		for(int i=0;i<crcData.length;i++) crcData[i] = imgData[index - 4 + i];
		//以下为crc校验数据
		if ( crcTableReady != 1) {
			long c;
			int i, j;
			for (i = 0; i < 256; ++i) {
				for (c = (long) i, j = 0; j < 8; ++j) {
					// This is the standard reflected CRC-32 table with polynomial 0xEDB88320.
					c = (c & 1L) != 0 ? 0xEDB88320L ^ (c >> 1) : c >> 1;
				}
				crcTable[i] = c;
			}
			crcTableReady = 1;
		}

		long c = 0xFFFFFFFFL;
		int  i = 0;
		while ( i < crcData.length)
		{
			// crcData holds signed bytes, so the & 0xFF keeps the table index within 0..255.
			c = crcTable[(int)((c ^ crcData[i++]) & 0xFF)] ^ (c >> 8);
		}
		// The final inversion completes the CRC-32, matching the all-ones starting value.
		c = c^ 0xFFFFFFFFL;
		//将CRC32的校验结果写入图片数据中
		index += len;
		// The CRC is written big-endian right after the palette data, where PNG expects it.
		imgData[index] = (byte)((c & 0xFF000000) >> 24);
		imgData[index + 1] = (byte)((c & 0xFF0000) >> 16);
		imgData[index + 2] = (byte)((c & 0xFF00) >> 8);
		imgData[index + 3] = (byte)(c & 0xFF);
		//-----------------------------------------
		//新的包含数据
		return Image.createImage(imgData, 0, imgData.length);
	}

	/**
	 * Returns true only when the store was empty and was just filled with defaults; loading an
	 * existing store or any exception returns false. In the new-store branch, progress is saved as
	 * it is and not loaded.
	 */
	public static boolean loadOrInitStory(GameProgress progress) {
		try {
			RecordStore recordStore = RecordStore.openRecordStore("story", true);
			if (recordStore.getNumRecords() == 0) {
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				DataOutputStream dataOutputStream = new DataOutputStream(outputStream);
				GameMenuScreen.allSongs = new StageInfo[5 * GameUtil.titles.length];

				for (int i = 0; i < GameMenuScreen.allSongs.length; ++i) {
					// There are 5 stages per title. The title cycles with i, and the star level index
					// i / 5 needs at least titles.length star levels.
					GameMenuScreen.allSongs[i] = new StageInfo(GameUtil.titles[i % GameUtil.titles.length], GameUtil.starLevels[i / 5]);
					GameMenuScreen.allSongs[i].levelId = i;
					GameMenuScreen.allSongs[i].save(dataOutputStream);
				}
				byte[] stageBytes = outputStream.toByteArray();

				ByteArrayOutputStream progressStream = new ByteArrayOutputStream();
				DataOutputStream progressOutput = new DataOutputStream(progressStream);

				progress.save(progressOutput);
				byte[] progressBytes = progressStream.toByteArray();
				// The order matters: in a fresh store the first record gets id 1, which loadStory
				// and saveStory use, and the second gets id 2, which holds the stages.
				recordStore.addRecord(progressBytes, 0, progressBytes.length);
				recordStore.addRecord(stageBytes, 0, stageBytes.length);
				recordStore.closeRecordStore();
				return true;
			} else {
				recordStore.closeRecordStore();
				// Progress and stages are loaded from separate records, ids 1 and 2, each by its
				// own method.
				loadStory(progress);
				loadStoryRecords();
			}
			return false;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * On any error, the exception is swallowed and progress is left unchanged.
	 */
	public static void loadStory(GameProgress progress) {
		try {
			RecordStore recordStore = RecordStore.openRecordStore("story", true);
			byte[] progressBytes = recordStore.getRecord(1);
			recordStore.closeRecordStore();
			progress.load(new DataInputStream(new ByteArrayInputStream(progressBytes)));
		} catch (Exception exception) {
		}
	}

	public static void saveStory(GameProgress progress) {
		try {
			RecordStore recordStore = RecordStore.openRecordStore("story", true);
			ByteArrayOutputStream byteArrayOutput = new ByteArrayOutputStream();
			DataOutputStream dataOutput = new DataOutputStream(byteArrayOutput);

			progress.save(dataOutput);
			byte[] progressBytes = byteArrayOutput.toByteArray();
			recordStore.setRecord(1, progressBytes, 0, progressBytes.length);
			recordStore.closeRecordStore();
		} catch (Exception exception) {
			System.out.println("保存人物数据失败");
		}
	}

	/**
	 * Rebuilds allSongs with the same title and star-level layout used when the records were
	 * created, then reads each stage's saved state in order. createLabel runs only after load.
	 */
	private static void loadStoryRecords() {
		try {
			RecordStore recordStore = RecordStore.openRecordStore("story", true);
			byte[] stageBytes = recordStore.getRecord(2);
			recordStore.closeRecordStore();

			GameMenuScreen.allSongs = new StageInfo[5 * GameUtil.titles.length];
			DataInputStream inputStream = new DataInputStream(new ByteArrayInputStream(stageBytes));
			for (int i = 0; i < GameMenuScreen.allSongs.length; ++i) {
				GameMenuScreen.allSongs[i] = new StageInfo(GameUtil.titles[i % GameUtil.titles.length], GameUtil.starLevels[i / 5]);
				GameMenuScreen.allSongs[i].load(inputStream);
				GameMenuScreen.allSongs[i].createLabel();
			}
			System.out.println("duqule");
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public final void saveAll(GameProgress progress) {
		saveStory(progress);
		saveStoryRecords();
	}

	/**
	 * Expects allSongs to be filled and in the same order it was loaded. Write errors are
	 * swallowed.
	 */
	public static void saveStoryRecords() {
		try {
			RecordStore recordStore = RecordStore.openRecordStore("story", true);
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			DataOutputStream dataOutputStream = new DataOutputStream(outputStream);

			for (int index = 0; index < GameMenuScreen.allSongs.length; ++index) {
				GameMenuScreen.allSongs[index].save(dataOutputStream);
			}
			byte[] stageBytes = outputStream.toByteArray();
			recordStore.setRecord(2, stageBytes, 0, stageBytes.length);
			recordStore.closeRecordStore();
		} catch (Exception ex) {
		}
	}

	/**
	 * numberImage is a strip of ten equal-width digit cells, 0 to 9 from left to right. The number
	 * is centred on x,y with a 1-pixel gap between digits: 305 on a strip 100 pixels wide gives
	 * digitWidth 10 and startX x - 16.
	 */
	public final void drawNumber(Graphics graphics, Image numberImage, int value, int x, int y) {
		String valueStr = "" + value;
		int digitCount = valueStr.length();
		int digitWidth = numberImage.getWidth() / 10;
		int digitHeight = numberImage.getHeight();
		int startX = x - digitCount * (digitWidth + 1) / 2;
		int startY = y - digitHeight / 2;
		for (int i = 0; i < digitCount; i++) {
			// Picks digits from most significant to least: 305 / 100 % 10 gives 3, then 0, then 5.
			int digit = value / power(10, digitCount - i - 1) % 10;
			drawImageClipped(graphics, numberImage, startX + (digitWidth + 1) * i, startY, digitWidth *digit, 0, digitWidth, digitHeight);
		}
	}

	/**
	 * Lays digits out the same way as drawNumber; the first digit is drawn at centerY + offsetY.
	 */
	public final void drawCenteredNumber(Graphics graphics, Image numberImage, int value, int centerX, int centerY, int offsetY) {
		String valueStr = "" + value;
		int digitCount = valueStr.length();
		int digitWidth = numberImage.getWidth() / 10;
		int digitHeight = numberImage.getHeight();
		int startX = centerX - digitCount * (digitWidth + 1) / 2;
		int startY = centerY - digitHeight / 2;
		for (int i = 0; i < digitCount; i++) {
			int digit = value / power(10, digitCount - i - 1) % 10;
			drawImageClipped(graphics, numberImage, startX + (digitWidth + 1) * i, startY + offsetY, digitWidth * digit, 0, digitWidth, digitHeight);
			// The sign of offsetY flips on each digit, so the digits alternate up and down around
			// centerY.
			offsetY = -offsetY;
		}
	}

	/**
	 * base is not read; the result is always 10 raised to exponent.
	 */
	private static int power(int base, int exponent) {
		if (exponent == 0) {
			return 1;
		} else {
			int result = 1;
			for (int i = 0; i < exponent; i++) {
				result *= 10;
			}
			return result;
		}
	}

	public static boolean isPointInRect(int x, int y, int width, int height) {
		// The comparisons are strict, so a pointer exactly on the rectangle's edge counts as
		// outside.
		if (GameCanvas.pointerX > x && GameCanvas.pointerX < x + width && GameCanvas.pointerY > y && GameCanvas.pointerY < y + height) {
			return true;
		} else {
			return false;
		}
	}
}
