/*
 * Base class for player wrappers. It stores a source object and an options map through plain
 * getters and setters, and declares the playback operations and position queries that each
 * concrete player supplies.
 */
package player;

import android.view.Surface;

import java.util.Map;

public abstract class AbstractPlayer {
    public Object source;
    public Map options;

    public Map getOptions() {
        return this.options;
    }

    public abstract long getDuration();
    public abstract boolean isPlaying();

    public abstract void setMuted(boolean muted);
    public abstract void pause();
    public abstract void prepare();
    public abstract void stop(boolean reset);
    public abstract void seekTo(long position);
    public abstract void setScreenAwake(boolean screenOn);
    public abstract void setLooping(boolean looping);
    public abstract void setReferrer(String referrer);
    public abstract void setSurface(Surface surface);
    public abstract void start();

    /**
     * The source is stored as given; subclasses read it back through getSource when they build
     * their data source.
     */
    public void setSource(Object source) {
        this.source = source;
    }

    public void setOptions(Map options) {
        this.options = options;
    }

    public Object getSource() {
        return this.source;
    }

    public abstract long getPosition();
}
