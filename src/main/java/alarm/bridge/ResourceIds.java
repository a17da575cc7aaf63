/*
 * Static integer resource ids for the notification icon, launch background and launch icon.
 */
package alarm.bridge;

public abstract class ResourceIds {
    public static int ic_obtafen_notification = 2131165285;

    public static int launch_background = 2131165286;

    public static int obtafen_launch_icon = 2131165303;
}
