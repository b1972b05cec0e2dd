package d2;

/**
 * Posted when a region (circle) is followed or unfollowed; the lists reload.
 */
public class RegionFollowEvent {
}
