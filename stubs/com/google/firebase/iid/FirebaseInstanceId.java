// Stand-in for Firebase instance ids: the token is made once per install, kept in the app's
// preferences and handed out again on every request.
package com.google.firebase.iid;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final String PREFERENCES = "firebase_instance_id";
    private static final String TOKEN = "token";

    private final FirebaseApp app;

    private FirebaseInstanceId(FirebaseApp app) {
        this.app = app;
    }

    /**
     * Needs FirebaseApp.initializeApp to have run.
     */
    @NonNull
    public static FirebaseInstanceId getInstance() {
        return new FirebaseInstanceId(FirebaseApp.getInstance());
    }

    @NonNull
    public Task<InstanceIdResult> getInstanceId() {
        final String token = token();
        return new Task<>(() -> token, null);
    }

    private String token() {
        synchronized (FirebaseInstanceId.class) {
            SharedPreferences preferences = app.getApplicationContext().getSharedPreferences(PREFERENCES, 0);
            String token = preferences.getString(TOKEN, null);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
                preferences.edit().putString(TOKEN, token).commit();
            }
            return token;
        }
    }
}
