/*
 * Holds the login's results in static fields, so every screen reads the same user, version and
 * device id without passing them along.
 */
package evrolia.animals_insurance;

/** The signed-in user, set by MainActivity at login. */
public class HomeData {
    public static String UserID;
    /** The app's version as the service compares it: the manifest's versionCode. */
    public static String sAppVersion = "1";
    /** The device's id, sent with a claim as SystemIP. */
    public static String sDeviceId;
}
