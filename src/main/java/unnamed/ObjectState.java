package unnamed;

/**
 * 状态管理类
 */
public final class ObjectState {
  SceneNode node;
  GameProgress progress;
  public ObjectList scenes = new ObjectList();
  public int index;

  public Scene currentScene;

  /**
   * Only keeps references. scenes starts empty and currentScene stays null until set.
   */
  public ObjectState(GameProgress progress, SceneNode node) {

    this.progress = progress;
    this.node = node;
  }


}
