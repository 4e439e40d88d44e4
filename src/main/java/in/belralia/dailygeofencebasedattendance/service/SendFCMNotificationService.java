/*
 * An IntentService that takes each queued intent's "message" string extra and passes it to
 * FcmClient.sendMessage on the service's worker thread, so the send runs off the main thread.
 */
package in.belralia.dailygeofencebasedattendance.service;

import android.app.IntentService;
import android.content.Intent;

import in.belralia.dailygeofencebasedattendance.utils.FcmClient;

public class SendFCMNotificationService extends IntentService {


    public SendFCMNotificationService() {
        super("SendFCMNotificationService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A missing extra gives null, which is passed on unchanged.
        FcmClient.sendMessage(intent.getStringExtra("message"));
    }
}
