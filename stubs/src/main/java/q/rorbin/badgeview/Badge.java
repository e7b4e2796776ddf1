package q.rorbin.badgeview;

/** Stand-in for BadgeView (not served): a number badge on a target view. */
public interface Badge {

    Badge setBadgeNumber(int badgeNum);

    Badge setBadgeGravity(int gravity);

    Badge setBadgeTextSize(float size, boolean isSpValue);
}
