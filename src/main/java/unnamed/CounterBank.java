/*
 * Holds three LifeBar counters labelled with GameUtil.counterLabels entries 1 to 3; add raises the
 * filledCount of counter type 0–2.
 */
package unnamed;

public final class CounterBank {
	public LifeBar[] counters;

	public CounterBank() {
		counters = new LifeBar[3];
		init();
	}

	public final void init() {
		for (int i = 0; i < counters.length; i++) {
			counters[i] = new LifeBar();
			counters[i].label = GameUtil.counterLabels[i + 1];
		}
	}

	public final void add(int type, int amount) {
		counters[type].filledCount += amount;
	}
}
