// Stand-in for firebase-iid's FirebaseInstanceId: the real one needs Google Play services and a
// configured FirebaseApp, neither of which exists here. No registration ever happens, so no token.
package com.google.firebase.iid;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /**
     * The registration token, or null while the app is not registered (always, here).
     */
    public String getToken() {
        return null;
    }
}
