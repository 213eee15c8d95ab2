/*
 * Reward task that reads a one-byte tone index and, when stepped, sets that bit in the owned-tones
 * mask and logs it.
 */
package unnamed;

public final class ToneReward implements Task {
  private int tone;
  private GameProgress progress;


  public ToneReward(GameProgress progress) {
    this.progress = progress;
  }

  public final void step() {
    progress.ownedTones |= (1 << tone);
    System.out.println("获得了音色=" + tone);
  }


  public final void read(DataReader reader) {
    tone = reader.readLittleEndian(1);
  }

}
