/*
 * Reward task that reads a 4-byte little-endian amount and, when stepped, stores it as the filled
 * count of affection counter 2.
 */
package unnamed;

/**
 * 计数奖励类
 */
public final class CounterReward implements Task {
  private int amount;
  private GameProgress progress;

  public CounterReward(GameProgress progress) {
    this.progress = progress;
  }

  public final void step() {
    progress.affection.counters[2].filledCount = amount;
  }

  public final void read(DataReader reader) {
    amount = reader.readLittleEndian(4);
  }

}
