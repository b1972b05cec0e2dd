/*
 * Immutable pair of a region id and a follow flag, both fixed in the constructor and read through
 * the fields or getters.
 */
package d2;

/**
 * Posted when a region (circle) is followed or unfollowed; the lists reload.
 */
public class RegionFollowEvent {
    public final String regionId;
    public final boolean follow;

    public RegionFollowEvent(String regionId, boolean follow) {
        this.regionId = regionId;
        this.follow = follow;
    }

    public String getRegionId() {
        return regionId;
    }

    public boolean isFollow() {
        return follow;
    }
}
