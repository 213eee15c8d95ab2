/*
 * Scene showing one scripted dialog text. read must run first, since it stores the script and
 * builds body; update reloads the script each call, and isDone reports body.advance().
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Screen implements Scene {

    private String script;
    public DialogText body;

    public Screen() {
    }

    public final boolean isActive() {
        return false;
    }

    public final boolean isDone() {
        return body.advance();
    }

    public final void reset() {
    }

    public final void render(Graphics g) {
        body.render(g, 24, GameUtil.textY);
    }

    public final void read(DataReader reader) {
        script = reader.readString();
        body = new DialogText();
        body.loadScript(script);
    }

    public final void update() {
        body.loadScript(script);
    }
}
