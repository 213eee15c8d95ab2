package unnamed;

/**
 * Name entry for MenuScreen's STATE_NAME_INPUT. MenuScreen draws getText() inside the confirm
 * dialog frame and handles -5/-6 (accept) and -7 (back) itself; every other key comes here.
 * Keys 48..57 type with multi-tap as on a phone keypad: pressing the same key again within
 * TAP_TIME ms replaces the last character with the key's next letter. -3 deletes the last
 * character, -4 ends the current multi-tap so the same key can start a new character.
 * Taps on the dialog frame: the left half deletes, the right half multi-taps through A..Z.
 */
public final class NameInput {
	private static final int MAX_LENGTH = 8;
	private static final int TAP_TIME = 1000;
	/** Letters for keys 48..57 ('0'..'9'); a one-letter key always appends. */
	private static final String[] KEY_LETTERS = { "0", "1", "ABC", "DEF", "GHI", "JKL", "MNO", "PQRS", "TUV", "WXYZ" };
	private static final String TAP_LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	private static NameInput instance;
	private StringBuffer text = new StringBuffer();
	/** Letters of the key pressed last, or null when no multi-tap is running. */
	private String lastLetters;
	private int letterIndex;
	private long lastTime;

	public static NameInput getInstance() {
		if (instance == null) {
			instance = new NameInput();
		}
		return instance;
	}

	public final String getText() {
		return text.toString();
	}

	public final void clear() {
		text.setLength(0);
		lastLetters = null;
	}

	public final void handleKey() {
		int key = GameCanvas.keyCode;
		if (key >= 48 && key <= 57) {
			type(KEY_LETTERS[key - 48]);
		} else if (key == -3) {
			if (text.length() > 0) {
				text.setLength(text.length() - 1);
			}
			lastLetters = null;
		} else if (key == -4) {
			lastLetters = null;
		}
		GameCanvas.keyCode = 0;
	}

	/** Turns a tap on the dialog frame, as MenuScreen draws it 80 px higher, into a delete or a letter. */
	public final void handlePointer() {
		ConfirmDialog box = ConfirmDialog.getInstance();
		int y = box.top - 4 - 80, h = box.height + box.rowGap + 8;
		if (AssetManager.isPointInRect(box.left - 4, y, (box.width >> 1) + 4, h)) {
			GameCanvas.keyCode = -3;
			handleKey();
		} else if (AssetManager.isPointInRect(box.left + (box.width >> 1), y, (box.width >> 1) + 4, h)) {
			type(TAP_LETTERS);
		} else {
			return;
		}
		GameCanvas.pointerX = -1;
		GameCanvas.pointerY = -1;
	}

	/** Appends the first of letters, or moves the last character on when the same key is tapped again in time. */
	private void type(String letters) {
		long now = GameUtil.currentTime();
		if (letters == lastLetters && letters.length() > 1 && now - lastTime < TAP_TIME && text.length() > 0) {
			letterIndex = (letterIndex + 1) % letters.length();
			text.setCharAt(text.length() - 1, letters.charAt(letterIndex));
		} else if (text.length() < MAX_LENGTH) {
			letterIndex = 0;
			text.append(letters.charAt(0));
		} else {
			return;
		}
		lastLetters = letters;
		lastTime = now;
	}
}
