package unnamed;

/**
 * 状态管理类
 */
public final class ObjectState {
  SceneNode model;
  GameProgress player;
  public ObjectList stats = new ObjectList();
  public int index;

  public Scene animation;

  /**
   * Only keeps references. stats starts empty and animation stays null until set.
   */
  public ObjectState(GameProgress player, SceneNode model) {

    this.player = player;
    this.model = model;
  }


}
