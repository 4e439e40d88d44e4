/*
 * Four mutable public static strings, each empty until assigned and shared by all code in the
 * process.
 */
package in.belralia.dailygeofencebasedattendance.service;

public class NotificationKeys {
    public static String title="";
    public static String body="";
    public static String token="";
    public static String topic="";
}
