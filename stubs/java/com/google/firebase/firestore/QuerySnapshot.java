/*
 * Stand-in for Cloud Firestore (not served), written from this app's calls: a query's documents.
 */
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import java.util.List;

public class QuerySnapshot {

    private final List<DocumentSnapshot> documents;

    QuerySnapshot(List<DocumentSnapshot> documents) {
        this.documents = documents;
    }

    @NonNull
    public List<DocumentSnapshot> getDocuments() {
        return documents;
    }
}
