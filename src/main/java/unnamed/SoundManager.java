/*
 * A single shared sound controller that holds one music Player and a two-entry array of effect
 * players. Volume is a step from 0 to 5 that becomes a VolumeControl level of step × 20;
 * applyVolume() applies it to the effects and setVolume() to the music. play() replaces the music
 * player and prefetches it without starting it. resume() starts the music player and pause() stops
 * it. The looping flag is set only by setLoopCount(-1), and play() and pause() clear it.
 */
package unnamed;

import javax.microedition.media.Control;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundManager
{
    private Player player;
    private static SoundManager instance;
    public Player[] players;
    public int soundIndex;
    /**
     * The default of 3 gives level 60.
     */
    public int volume;
    private VolumeControl volumeControl;
    public boolean looping;
    public boolean sfxEnabled;
    
    private SoundManager() {
        this.soundIndex = 0;
        this.volume = 3;
        this.volumeControl = null;
        this.looping = false;
        this.sfxEnabled = true;
    }
    
    public static SoundManager getInstance()
    {
        if (SoundManager.instance == null)
        {
            SoundManager.instance = new SoundManager();
        }
        return SoundManager.instance;
    }
    
    public final int getState()
    {
        if (this.player != null)
        {
            return this.player.getState();
        }
        // -100 stands for "no player" and is kept apart from the Player state constants.
        return -100;
    }
    
    private void applyVolume()
    {
        if (this.players == null)
        {
            return;
        }
        for (int i = 0; i < this.players.length; ++i)
        {
            // A null entry ends the loop, so any players after it keep their old level.
            if (this.players[i] == null)
            {
                return;
            }
            final Control[] controls = this.players[i].getControls();
            VolumeControl volumeControl = null;
            // If several VolumeControls are present, the last one found is used.
            for (int j = 0; j < controls.length; ++j)
            {
                if (controls[j] instanceof VolumeControl)
                {
                    volumeControl = (VolumeControl)controls[j];
                }
            }
            if (volumeControl != null)
            {
                volumeControl.setLevel(this.volume * 20);
            }
        }
    }
    
    public final void loadSounds(final String contentType)
    {
        this.players = new Player[2];
        // Slot 0 is the tone chosen by soundIndex and slot 1 is a fixed wav; both are opened with
        // the same content type.
        final String[] paths = { GameUtil.toneFiles[this.soundIndex], "/sound/6.wav" };
        for (int i = 0; i < this.players.length; ++i)
        {
            try
            {
                this.players[i] = Manager.createPlayer(GameUtil.openResource(this.getClass(), paths[i]), contentType);
                this.players[i].prefetch();
                Thread.sleep(20L);
                final Control[] controls = this.players[i].getControls();
                VolumeControl volumeControl = null;
                for (int j = 0; j < controls.length; ++j)
                {
                    if (controls[j] instanceof VolumeControl)
                    {
                        volumeControl = (VolumeControl)controls[j];
                    }
                }
                if (volumeControl != null)
                {
                    volumeControl.setLevel(this.volume * 20);
                }
            }
            catch (Exception ex) {}
        }
    }
    
    public final void volumeUp()
    {
        // Wraps: from 5 the next step is 0.
        if (this.volume < 5)
        {
            ++this.volume;
        }
        else
        {
            this.volume = 0;
        }
        // The effects get the new level first, then the music player.
        this.applyVolume();
        this.setVolume(this.volume);
    }
    
    public final void volumeDown()
    {
        if (this.volume > 0)
        {
            --this.volume;
        }
        else
        {
            // Wraps: from 0 the next step is 5.
            this.volume = 5;
        }
        this.applyVolume();
        this.setVolume(this.volume);
    }
    
    private void setVolume(final int volume)
    {
        this.volume = volume;
        // volumeControl is set by play() from the music player's controls, and it starts out null.
        if (this.volumeControl != null)
        {
            this.volumeControl.setLevel(volume * 20);
        }
    }
    
    public final void setLoopCount(final int count)
    {
        // MIDP players reject setLoopCount() while STARTED, so the count is set only when the
        // player is not started; -1 means loop forever.
        if (this.player != null && this.getState() != Player.STARTED)
        {
            this.player.setLoopCount(count);
        }
        if (count == -1)
        {
            this.looping = true;
        }
    }
    
    /**
     * loopCount is ignored. The new track always loops forever.
     */
    public final void playLoop(final String path, final String contentType, final int loopCount)
    {
        this.play(path, contentType);
        this.setLoopCount(-1);
    }
    
    public final void play(final String path, final String contentType)
    {
        try
        {
            // The old player is stopped and closed before a new one is created, with short pauses
            // in between.
            if (this.player != null)
            {
                this.player.stop();
                this.player.close();
                this.player = null;
                Thread.sleep(50L);
            }
            System.gc();
            this.looping = false;
            Thread.sleep(50L);
            this.player = Manager.createPlayer(GameUtil.openResource(this.getClass(), path), contentType);
            Thread.sleep(20L);
            // The new player is prefetched but not started; resume() starts it. The stored volume
            // is then reapplied through the control found on it.
            this.player.prefetch();
            Thread.sleep(20L);
            final Control[] controls = this.player.getControls();
            for (int i = 0; i < controls.length; ++i)
            {
                if (controls[i] instanceof VolumeControl)
                {
                    this.volumeControl = (VolumeControl)controls[i];
                }
            }
            this.setVolume(this.volume);
        }
        catch (Exception ex)
        {
            // On failure, only a message is printed, and the player may be left null or not
            // prefetched.
            System.out.println("音乐读取错误");
        }
    }
    
    public final void resume()
    {
        try
        {
            if (this.player != null)
            {
                // A REALIZED player is prefetched again before it is started.
                if (this.player.getState() == Player.REALIZED)
                {
                    Thread.sleep(30L);
                    this.player.prefetch();
                }
                Thread.sleep(30L);
                this.player.start();
            }
        }
        catch (Exception ex) {}
    }
    
    public final void pause()
    {
        try
        {
            if (this.player != null)
            {
                // Stopping also clears looping.
                this.looping = false;
                this.player.stop();
            }
        }
        catch (Exception ex) {}
    }
}
