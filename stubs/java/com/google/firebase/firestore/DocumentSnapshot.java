/*
 * Stand-in for Cloud Firestore (not served), written from this app's calls: one document, mapped
 * onto a class's fields by name.
 */
package com.google.firebase.firestore;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class DocumentSnapshot {

    private final JsonObject data;

    DocumentSnapshot(JsonObject data) {
        this.data = data;
    }

    public <T> T toObject(Class<T> valueType) {
        // Gson fills the fields directly, private ones too, and skips setters, while Firestore
        // maps onto public fields and setters.
        return new Gson().fromJson(data, valueType);
    }
}
