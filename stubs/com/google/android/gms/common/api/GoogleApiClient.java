/*
 * Stand-in for Google Play services' API client: the real one connects to the Play services app
 * of a device, which isn't here. This one holds the context whose LocationManager the location
 * stand-in (com.google.android.gms.location) uses, and connects on the main looper.
 * The one-letter names are the ones the app's code calls: c() = connect, d() = disconnect,
 * g() = isConnected; Builder a(Api) = addApi, a(ConnectionCallbacks) = addConnectionCallbacks,
 * a(OnConnectionFailedListener) = addOnConnectionFailedListener, a() = build;
 * ConnectionCallbacks h = onConnected, e = onConnectionSuspended;
 * OnConnectionFailedListener a = onConnectionFailed.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    public interface ConnectionCallbacks {

        void h(Bundle connectionHint);

        void e(int cause);
    }

    public interface OnConnectionFailedListener {

        void a(ConnectionResult result);
    }

    private final Context context;
    private final List<ConnectionCallbacks> callbacks;
    private boolean connecting;
    private boolean connected;

    GoogleApiClient(Context context, List<ConnectionCallbacks> callbacks) {
        this.context = context.getApplicationContext();
        this.callbacks = callbacks;
    }

    public Context getContext() {
        return context;
    }

    /** Connects on the main looper, then calls onConnected. */
    public void c() {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!connecting) {
                    return;
                }
                connecting = false;
                connected = true;
                for (ConnectionCallbacks callback : new ArrayList<>(callbacks)) {
                    callback.h(null);
                }
            }
        });
    }

    public void d() {
        connecting = false;
        connected = false;
    }

    public boolean g() {
        return connected;
    }

    public static final class Builder {

        private final Context context;
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder a(Api api) {
            return this;
        }

        public Builder a(ConnectionCallbacks callback) {
            callbacks.add(callback);
            return this;
        }

        public Builder a(OnConnectionFailedListener listener) {
            return this;
        }

        public GoogleApiClient a() {
            return new GoogleApiClient(context, callbacks);
        }
    }
}
