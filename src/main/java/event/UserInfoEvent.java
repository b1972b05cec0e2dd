package event;

/**
 * Posted after the signed-in user's profile was reloaded.
 */
public class UserInfoEvent {
}
