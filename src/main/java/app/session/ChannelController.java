/*
 * Builds three trackers from a ChannelSettings, registers each one with the lifecycle, and
 * subscribes to all three. It then relays every change from any of them to the listeners added
 * through addListener. The trackers are added to the lifecycle before this controller listens to
 * them. The name, enabled flag and config are read once, in the constructor.
 */
package app.session;

import lifecycle.Lifecycle;
import settings.ChannelSettings;
import tracking.Tracker;

import java.util.ArrayList;
import java.util.List;

public class ChannelController implements ChannelListener, Tracker.Listener {

    public final String name;
    public final boolean enabled;
    public final ChannelSettings.Config config;
    
    public final Tracker primaryTracker;
    public final Tracker secondaryTracker;
    public final Tracker tertiaryTracker;

    /**
     * A raw list of Tracker.Listener; onTrackerChanged casts each element, so only
     * Tracker.Listener objects belong here. A listener added twice is notified twice.
     */
    public final List listeners = new ArrayList();

    public ChannelController(Lifecycle lifecycle, ChannelSettings settings) {
        this.name = settings.getName();
        this.enabled = settings.isEnabled();
        this.config = settings.getConfig();
        this.primaryTracker = settings.getPrimary().createTracker();
        this.secondaryTracker = settings.getSecondary().createTracker();
        this.tertiaryTracker = settings.getTertiary().createTracker();
        lifecycle.addTracker(this.primaryTracker);
        lifecycle.addTracker(this.secondaryTracker);
        lifecycle.addTracker(this.tertiaryTracker);
        this.primaryTracker.addListener(this);
        this.secondaryTracker.addListener(this);
        this.tertiaryTracker.addListener(this);
    }

    @Override
    public void onTrackerChanged() {
        // The size is read on each pass, so listeners added during notification are also called in
        // the same round, in insertion order.
        for (int i = 0; i < this.listeners.size(); i++) {
            ((Tracker.Listener) this.listeners.get(i)).onTrackerChanged();
        }
    }

    @Override
    public void setContents(List list, List list2) {
    }

    public void addListener(Tracker.Listener listener) {
        this.listeners.add(listener);
    }

    public Tracker getSecondaryTracker() {
        return this.secondaryTracker;
    }

    public Tracker getTertiaryTracker() {
        return this.tertiaryTracker;
    }

    public Tracker getPrimaryTracker() {
        return this.primaryTracker;
    }

    public ChannelSettings.Config getConfig() {
        return this.config;
    }

    public boolean isEnabled() {
        return this.enabled;
    }
}
