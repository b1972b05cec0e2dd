/*
 * Mutable static switches read by the rest of the app; they hold for the whole process unless
 * something reassigns them.
 */
package flags;

/**
 * Switches fixed when the app is built: which bottom tabs the main screen has (the server's tab
 * config can restyle a tab, not add one), the home page's header style and the settings' debug row.
 */
public class BuildFlags {
    /**
     * Tabs 1 to 9 in order: true keeps that tab in the bottom bar, false leaves it out.
     */
    public static boolean showTab1 = true;
    public static boolean showTab2 = true;
    public static boolean showTab3 = false;
    public static boolean showTab4 = true;
    public static boolean showTab5 = true;
    public static boolean showTab6 = false;
    public static boolean showTab7 = false;
    public static boolean showTab8 = false;
    public static boolean showTab9 = true;

    /**
     * 1: the home page header's camera button takes the alternative icon.
     */
    public static int mode = 0;

    public static boolean debugEnabled = false;
}
