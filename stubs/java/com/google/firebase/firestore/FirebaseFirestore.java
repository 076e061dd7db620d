/*
 * Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore is not served), written from
 * this app's calls: it reads a collection's documents from the stub server in stubs/ and filters and
 * orders them here.
 */
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

public class FirebaseFirestore {

    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    private String host = "localhost";
    private int port = 8089;

    @NonNull
    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    /**
     * Points this instance at the Firestore server on host and port.
     */
    public void useEmulator(@NonNull String host, int port) {
        // Firestore throws once the instance has been used, but this stub accepts a new host and
        // port at any time.
        this.host = host;
        this.port = port;
    }

    @NonNull
    public CollectionReference collection(@NonNull String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    String collectionUrl(String collectionPath) {
        return "http://" + host + ":" + port + "/firestore/" + collectionPath;
    }
}
