package unnamed;

import javax.microedition.lcdui.Graphics;

public final class DialogText
{
    public ObjectList lines;
    public int currentIndex;

    public final void loadScript(String script)
	{
        // Resets the cursor so a reused instance always starts at the first line of the new
        // script.
        this.currentIndex = 0;
        this.lines = new ObjectList();
        // The placeholder token is replaced once here, and again per line in loadLines, so lines
        // passed straight to loadLines also get the player's name.
        script = AssetManager.getInstance().replaceAll(script, "男主角", GameProgress.playerName);
        final String[] splitBy = AssetManager.getInstance().splitBy(script, '\n');
		this.loadLines(splitBy);
	}
    
	/**
	 * Each entry is "speaker:text" or plain text. Text longer than one box is split into several
	 * TypewriterLine entries that share the same speaker.
	 */
	public final void loadLines(String[] array)
	{
        this.currentIndex = 0;
        this.lines = new ObjectList();
		for (int i = 0; i < array.length; ++i)
		{            
			int n;
			// The half-width colon is tried first. The full-width colon is used only when no
			// half-width one exists.
			if ((n = array[i].indexOf(":")) == -1)
			{
                n = array[i].indexOf("：");
            }
			if (n == -1)
			{
				// A colon at index 0 counts as no colon, so the whole line, colon included,
				// becomes text with no speaker.
				n = 0;
			}
            String s = "";
            String s2;
            if (n != 0)
            {
                s = array[i].substring(0, n);
                s2 = array[i].substring(n + 1);
            }
            else
            {
                s2 = array[i];
            }
            s2 = AssetManager.getInstance().replaceAll(s2, "男主角", GameProgress.playerName);
            // speaker prefix -> speaker id (-1 none, 0 player)
            int n6;
			resolveSpeaker:
            {
				if (s == null)
				{
					n6 = -1;
				}
				else if (s.equals(""))
				{
					n6 = -1;
				}
				else
				{
                    String s3 = GameProgress.playerName;
                    // Both the current player name and the placeholder token map to speaker 0.
                    // Unknown names fall back to -1, so no portrait is drawn.
                    if (!s.equals(s3) && !s.equals("男主角"))
					{
						for (int n7 = 0; n7 < GameUtil.speakerNames.length; ++n7)
						{
							if (s.equals(GameUtil.speakerNames[n7]))
							{
								n6 = GameUtil.speakerIds[n7];
								break resolveSpeaker;
							}
						}
                        n6 = -1;
					}
					else
					{
						n6 = 0;
					}
				}
			}
			int n8 = n6;
            String s4;
            int n9 = (s4 = s2).length();
            // Chunk size is textLines * 16 characters, e.g. 2 lines give 32. A 40-char text
            // becomes chunks of 32 and 8. An empty text gives 0 chunks and adds no entry.
            final int n10 = GameUtil.textLines * 16;
            int length = n9 / n10;
            if (n9 % n10 != 0)
            {
                ++length;
            }
            final String[] array2 = new String[length];
            for (int i2 = 0; i2 < array2.length; ++i2)
            {
                if (i2 != array2.length - 1){
                    array2[i2] = s4.substring(i2 * n10, (i2 + 1) * n10);
                }
                else{
                    array2[i2] = s4.substring(i2 * n10);
                }
            }
            final byte[][] stringToBinary = new byte[array2.length][];
            for (int j = 0; j < array2.length; ++j)
            {
                final TypewriterLine typewriterLine = new TypewriterLine(n8, array2[j], stringToBinary[j], 192);
                this.lines.add(typewriterLine);
            }
		}
	}
    
	/**
	 * clipY is the top of the text area. The name bar sits 16 px above it and the box runs 35 px
	 * below clipY - 5.
	 */
	public final void render(final Graphics graphics, final int n2, final int clipY)
	{
		graphics.setColor(0);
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
				graphics.drawImage(MapScene.songName, 0, clipY - 5 - 11, 36);
				graphics.setColor(230, 213, 239);
				graphics.drawImage(MapScene.headImages[0], 0, clipY - 2, 36);
				AssetManager.getInstance().drawAlignedText(graphics, GameProgress.playerName, MapScene.headImages[0].getWidth() - 5, clipY - 5 - 11, 36);
			}
			else
			{
				AssetManager.getInstance().drawImageRegion(graphics, MapScene.songName, 0, 0, MapScene.songName.getWidth(), MapScene.songName.getHeight(), 2, 240, clipY - 5 - 11, 40);
				graphics.setColor(230, 213, 239);
				AssetManager.getInstance().drawAlignedText(graphics, GameUtil.speakerLabels[typewriterLine.speaker], 240 - MapScene.headImages[typewriterLine.speaker].getWidth(), clipY - 5 - 11, 40);
				graphics.drawImage(MapScene.headImages[typewriterLine.speaker], 240, clipY - 2, 40);
			}
		}
		graphics.setColor(172, 173, 234);
		typewriterLine.drawText(graphics, 24, clipY);
	}

    /**
     * The first press of -5, 53 or -6 while text is still revealing only completes the reveal. A
     * later -5 or 53 moves to the next line; -6 never advances. Returns true once the index passes
     * the last line.
     */
    public final boolean advance()
	{
        boolean b = false;
        final TypewriterLine typewriterLine = (TypewriterLine)this.lines.get(this.currentIndex);
		if ((GameCanvas.keyCode != -5 && GameCanvas.keyCode != 53 && GameCanvas.keyCode != -6) || typewriterLine.revealed / GameUtil.charFrames >= typewriterLine.text.length())
		{
			if (GameCanvas.keyCode == -5 || GameCanvas.keyCode == 53)
			{
				GameCanvas.keyCode = 0;
                b = true;
			}
		}
		else
		{
			typewriterLine.revealed = typewriterLine.text.length() * GameUtil.charFrames;
            GameCanvas.keyCode = 0;
		}
		if (b)
		{
			++this.currentIndex;
		}
        if (this.currentIndex >= this.lines.size)
		{
			return true;
		}
		return false;
	}
    /**
     * Done means every character is revealed, using the same charFrames scale as drawText.
     */
    public final boolean isCurrentDone()
	{
		TypewriterLine typewriterLine;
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
