/*
 * Turns a script into a list of TypewriterLine pages and plays them one at a time. Each input line
 * is split at its first ASCII or full-width colon into an optional speaker and text. The speaker
 * is mapped to an id, and the text is cut into fixed-size chunks, one TypewriterLine each.
 * render() draws the page at currentIndex, while advance() and isCurrentDone() read key state and
 * that page's reveal counter to finish the page or move past it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class DialogText
{
    public ObjectList lines;
    public int currentIndex;

    /**
     * Puts the player name in place of the placeholder, splits on newlines and hands the pieces to
     * loadLines(), which resets the list again.
     */
    public final void loadScript(String script)
	{
        this.currentIndex = 0;
        this.lines = new ObjectList();
        script = AssetManager.getInstance().replaceAll(script, "男主角", GameProgress.playerName);
        final String[] splitBy = AssetManager.getInstance().splitBy(script, '\n');
		this.loadLines(splitBy);
	}
    
	public final void loadLines(String[] entries)
	{
        this.currentIndex = 0;
        this.lines = new ObjectList();
		for (int i = 0; i < entries.length; ++i)
		{            
			int colon;
			// The ASCII colon is looked for first; the full-width colon is tried only if no ASCII
			// one is found.
			if ((colon = entries[i].indexOf(":")) == -1)
			{
                colon = entries[i].indexOf("：");
            }
			if (colon == -1)
			{
				// No colon and a colon at index 0 both mean no speaker, so in the second case the
				// colon stays in the text.
				colon = 0;
			}
            String speakerName = "";
            String text;
            if (colon != 0)
            {
                speakerName = entries[i].substring(0, colon);
                text = entries[i].substring(colon + 1);
            }
            else
            {
                text = entries[i];
            }
            text = AssetManager.getInstance().replaceAll(text, "男主角", GameProgress.playerName);
            // speaker prefix -> speaker id (-1 none, 0 player)
            int speaker;
			resolveSpeaker:
            {
				if (speakerName == null)
				{
					speaker = -1;
				}
				else if (speakerName.equals(""))
				{
					speaker = -1;
				}
				else
				{
                    // The live player name and the placeholder both map to speaker 0. Other names
                    // are looked up in speakerNames, and no match gives -1.
                    if (!speakerName.equals(GameProgress.playerName) && !speakerName.equals("男主角"))
					{
						for (int k = 0; k < GameUtil.speakerNames.length; ++k)
						{
							if (speakerName.equals(GameUtil.speakerNames[k]))
							{
								speaker = GameUtil.speakerIds[k];
								break resolveSpeaker;
							}
						}
                        speaker = -1;
					}
					else
					{
						speaker = 0;
					}
				}
			}
            int textLength = text.length();
            final int chunkSize = GameUtil.textLines * 16;
            // Ceiling division: with textLines 2, chunkSize is 32, and a 70-character text gives 2
            // + 1 = 3 chunks covering 0-32, 32-64 and 64-70. An empty text gives no chunks, so
            // that entry adds no page.
            int chunkCount = textLength / chunkSize;
            if (textLength % chunkSize != 0)
            {
                ++chunkCount;
            }
            final String[] chunks = new String[chunkCount];
            for (int j = 0; j < chunks.length; ++j)
            {
                if (j != chunks.length - 1){
                    chunks[j] = text.substring(j * chunkSize, (j + 1) * chunkSize);
                }
                else{
                    chunks[j] = text.substring(j * chunkSize);
                }
            }
            // The rows are left null, so every page gets null data.
            final byte[][] chunkData = new byte[chunks.length][];
            for (int j = 0; j < chunks.length; ++j)
            {
                final TypewriterLine typewriterLine = new TypewriterLine(speaker, chunks[j], chunkData[j], 192);
                this.lines.add(typewriterLine);
            }
		}
	}
    
	public final void render(final Graphics graphics, final int textX, final int clipY)
	{
		graphics.setColor(0);
		// Black band two line heights plus 10 px tall, starting 5 px above clipY.
		graphics.fillRect(0, clipY - 5, 240, (GameUtil.lineHeight << 1) + 10);
		graphics.setColor(210, 200, 213);
		graphics.drawLine(0, clipY - 5 - 11 - 1, 240, clipY - 5 - 11 - 1);
		
		final TypewriterLine typewriterLine = (TypewriterLine)this.lines.get(this.currentIndex);
		graphics.setColor(35, 36, 118);
		graphics.fillRect(0, clipY - 5 - 11, 240, 11);
		graphics.setColor(10, 1, 68);
		graphics.fillRect(0, clipY - 5, 240, 35);
		graphics.setColor(147, 119, 159);
		graphics.fillRect(0, clipY - 5 + 35, 240, 1);
		// Speaker 0 is drawn on the left with the live player name. Other ids are drawn
		// right-anchored and index MapScene.headImages and speakerLabels, so an id must be valid in both
		// arrays.
		if (typewriterLine.speaker >= 0)
		{
			if (typewriterLine.speaker == 0)
			{
				graphics.drawImage(MapScene.nameBarImage, 0, clipY - 5 - 11, 36);
				graphics.setColor(230, 213, 239);
				graphics.drawImage(MapScene.headImages[0], 0, clipY - 2, 36);
				AssetManager.getInstance().drawAlignedText(graphics, GameProgress.playerName, MapScene.headImages[0].getWidth() - 5, clipY - 5 - 11, 36);
			}
			else
			{
				AssetManager.getInstance().drawImageRegion(graphics, MapScene.nameBarImage, 0, 0, MapScene.nameBarImage.getWidth(), MapScene.nameBarImage.getHeight(), 2, 240, clipY - 5 - 11, 40);
				graphics.setColor(230, 213, 239);
				AssetManager.getInstance().drawAlignedText(graphics, GameUtil.speakerLabels[typewriterLine.speaker], 240 - MapScene.headImages[typewriterLine.speaker].getWidth(), clipY - 5 - 11, 40);
				graphics.drawImage(MapScene.headImages[typewriterLine.speaker], 240, clipY - 2, 40);
			}
		}
		graphics.setColor(172, 173, 234);
		typewriterLine.drawText(graphics, 24, clipY);
	}

    public final boolean advance()
	{
        boolean next = false;
        final TypewriterLine typewriterLine = (TypewriterLine)this.lines.get(this.currentIndex);
		// While the page is still revealing, -5, 53 or -6 reveals the whole page at once and is
		// consumed. Once the page is fully shown, only -5 or 53 is consumed, and it moves to the
		// next page; a -6 at that point is left in keyCode.
		if ((GameCanvas.keyCode != -5 && GameCanvas.keyCode != 53 && GameCanvas.keyCode != -6) || typewriterLine.revealed / GameUtil.charFrames >= typewriterLine.text.length())
		{
			if (GameCanvas.keyCode == -5 || GameCanvas.keyCode == 53)
			{
				GameCanvas.keyCode = 0;
                next = true;
			}
		}
		else
		{
			typewriterLine.revealed = typewriterLine.text.length() * GameUtil.charFrames;
            GameCanvas.keyCode = 0;
		}
		if (next)
		{
			++this.currentIndex;
		}
        // True once currentIndex has passed the last page.
        if (this.currentIndex >= this.lines.size)
		{
			return true;
		}
		return false;
	}
    public final boolean isCurrentDone()
	{
		TypewriterLine typewriterLine;
        // A null page counts as done.
        if ((typewriterLine = (TypewriterLine)this.lines.get(this.currentIndex)) == null)
        {
            return true;
        }
        if (typewriterLine.revealed / GameUtil.charFrames < typewriterLine.text.length())
        {
            return false;
        }
        return true;
	}
}
