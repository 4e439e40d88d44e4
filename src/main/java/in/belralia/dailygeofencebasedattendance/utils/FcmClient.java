/*
 * Builds a push message as JSON from the shared NotificationKeys fields and posts it over HTTP to
 * a configurable endpoint. sendMessage writes the message into NotificationKeys.body first and
 * then reads title, token and topic from there. It sends the UTF-8 bytes, waits for the reply's
 * status, and always disconnects. Failures are printed and never reach the caller.
 */
package in.belralia.dailygeofencebasedattendance.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import in.belralia.dailygeofencebasedattendance.R;
import in.belralia.dailygeofencebasedattendance.application.AttendanceApplication;
import in.belralia.dailygeofencebasedattendance.service.NotificationKeys;

/**
 * Posts a push message to the push endpoint: the preference KEY_PUSH_ENDPOINT, else the string
 * push_endpoint. It goes to NotificationKeys.token when one is set, else to the topic
 * NotificationKeys.topic, titled NotificationKeys.title. Blocks: call it off the main thread.
 */
public class FcmClient {

    public static void sendMessage(String message) {
        // The endpoint is read on every call, so changing the preference takes effect at the next
        // send without a restart.
        String endpoint = PrefsHelper.getStringPref("KEY_PUSH_ENDPOINT",
                AttendanceApplication.instance.getString(R.string.push_endpoint));
        HttpURLConnection connection = null;
        try {
            // Writes the shared NotificationKeys.body, so other readers see the last message sent;
            // a null message is stored as an empty body.
            NotificationKeys.body = message == null ? "" : message;
            JSONObject notification = new JSONObject()
                    .put("title", NotificationKeys.title)
                    .put("body", NotificationKeys.body);
            // An empty token means the message goes to the topic, e.g. topic "ACME" gives
            // "/topics/ACME".
            JSONObject payload = new JSONObject()
                    .put("to", NotificationKeys.token.isEmpty() ? "/topics/" + NotificationKeys.topic : NotificationKeys.token)
                    .put("notification", notification);
            byte[] body = payload.toString().getBytes(StandardCharsets.UTF_8);

            connection = (HttpURLConnection) new URL(endpoint).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            // Reading the status completes the exchange and waits for the server; the code itself
            // is not checked, so an error status passes silently.
            connection.getResponseCode();
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                // Runs on success and on failure, so the connection is released either way.
                connection.disconnect();
            }
        }
    }
}
