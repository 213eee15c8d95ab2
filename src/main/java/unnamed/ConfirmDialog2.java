/*
 * A two-choice prompt scene. read loads a message and option labels, and render draws the message
 * with the first two options at the left and right. reset turns a tap on either option into
 * soft-key code -6 or -7. isDone then consumes that code and narrows the director's task list to
 * the chosen share. Key and pointer state is shared through GameCanvas statics, so a tap counts
 * only if reset runs before isDone clears it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ConfirmDialog2 implements Scene {

   /** 当前选中的选项下标。 */
   private int selected;
   /** 标题文字栏。 */
   private String message;
   /** 选项文字栏。 */
   private String[] options;
   /** 关联的场景节点对象。 */
   private SceneNode owner;

   /** 按选中的选项把条目总数等分，并设置对应区段的起止下标。 */
   private void updateTaskRange() {
      // Integer division splits the tasks evenly; for example, 10 tasks with 2 options and
      // selected 1 give 5 through 9.
      int start = this.owner.director.tasks.size / this.options.length * this.selected;
      int end = this.owner.director.tasks.size / this.options.length * (this.selected + 1) - 1;
      this.owner.director.firstTask = start;
      this.owner.director.lastTask = end;
   }

   public ConfirmDialog2(SceneNode owner) {
      this.owner = owner;
   }

   public final boolean isDone() {
      boolean handled = false;
      switch(GameCanvas.keyCode) {
      case -7:
         this.selected = 1;
         this.updateTaskRange();
         handled = true;
         break;
      case -6:
         this.selected = 0;
         this.updateTaskRange();
         handled = true;
      }

      // Input is cleared whether or not a key matched, so each press is consumed once.
      GameCanvas.keyCode = 0;
      GameCanvas.pointerX = -1;
      GameCanvas.pointerY = -1;
      return handled;
   }

   public final void render(Graphics g) {
      g.setColor(10, 1, 68);
      g.fillRect(17, 251, 206, (GameUtil.lineHeight << 1) + 10);
      g.setColor(172, 173, 234);
      AssetManager.getInstance().drawAlignedText(g, this.message, 120, 256, 17);
      // Only options 0 and 1 are drawn, so at least two must have been read.
      AssetManager.getInstance().drawAlignedText(g, this.options[0], 20, 256 + GameUtil.lineHeight + 2, 20);
      AssetManager.getInstance().drawAlignedText(g, this.options[1], 220, 256 + GameUtil.lineHeight + 2, 24);
   }

   public final void read(DataReader reader) {
      // The count byte includes the message string, so the option count is one less.
      this.options = new String[reader.readLittleEndian(1) - 1];
      this.message = reader.readString();

      for(int i = 0; i < this.options.length; ++i) {
         this.options[i] = reader.readString();
      }

   }

   public final void update() {
      this.selected = 0;
   }

   public final boolean isActive() {
      return true;
   }

   public final void reset() {
      int width = GameUtil.font.stringWidth("是");
      int height = GameUtil.font.getHeight();
      // Each hit box is one character wide plus 5 pixels of padding on every side, around where
      // that option is drawn.
      if (AssetManager.isPointInRect(15, 256 + GameUtil.lineHeight + 2 - 5, width + 10, height + 10)) {
         GameCanvas.keyCode = -6;
         GameCanvas.pointerX = -1;
         GameCanvas.pointerY = -1;
         return;
      }
      if (AssetManager.isPointInRect(220 - width - 5, 256 + GameUtil.lineHeight + 2 - 5, width + 10, height + 10)) {
         GameCanvas.keyCode = -7;
         GameCanvas.pointerX = -1;
         GameCanvas.pointerY = -1;
      }

   }
}
