package unnamed;

public final class NumberDisplay {

    private ChangeTracker[] digits;

    public NumberDisplay(int[] xCoords, int[] yCoords) {
        digits = new ChangeTracker[xCoords.length];
        for (int i = 0; i < digits.length; i++) {
            digits[i] = new ChangeTracker(xCoords[i], yCoords[i], -1);
        }
    }

    /**
     * Slot i receives value / powerOf10(i) % 10; slots past the digit count keep old values. Zero
     * shows 0 in the first slot and blanks every other slot with -1.
     */
    public final void setValue(int value) {
        int digitCount;
        if (value == 0) {
            for (int i = 0; i < digits.length; i++) {
                if (i != 0) {
                    digits[i].setValue(-1);
                } else {
                    digits[i].setValue(0);
                }
            }
            return;
        }
        digitCount = new String(value + "").length();
        for (int i = 0; i < digitCount; i++) {
            digits[i].setValue(value / AssetManager.getInstance().powerOf10(i) % 10);
        }
    }
}
