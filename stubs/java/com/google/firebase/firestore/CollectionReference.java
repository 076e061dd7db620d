/*
 * Stand-in for Cloud Firestore (not served), written from this app's calls: a whole collection.
 */
package com.google.firebase.firestore;

import java.util.Collections;

public class CollectionReference extends Query {

    CollectionReference(FirebaseFirestore firestore, String path) {
        super(firestore, path, Collections.emptyList(), null);
    }
}
