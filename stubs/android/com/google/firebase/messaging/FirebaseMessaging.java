package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

// Stands in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging), the push service, which
// can't be reached here. getToken() answers a completed Task holding a token made on this device, the same
// one for the whole process; no message is ever delivered.
public class FirebaseMessaging {

    private static FirebaseMessaging INSTANCE;
    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseMessaging getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new FirebaseMessaging();
        }
        return INSTANCE;
    }

    public Task<String> getToken() {
        return Tasks.forResult(token);
    }
}
