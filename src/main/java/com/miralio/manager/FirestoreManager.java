/*
 * Fetches a Firestore collection filtered to the device's language and sorted by the order field,
 * converts each document to the caller's model class and reports the filled list through a
 * listener. The caller owns the list and receives the same object back.
 */
package com.miralio.manager;

import androidx.annotation.NonNull;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;

import java.util.List;
import java.util.Locale;

/**
 * Reads Firestore collections into lists of model objects.
 */
public class FirestoreManager<T> {

    private static final String FIELD_LANGUAGE = "language";
    private static final String FIELD_ORDER = "order";

    public interface FirestoreFetchCollectionListener<T> {

        void onSuccess(@NonNull List<T> list);
    }

    /**
     * Fills list with the collection's documents in the device's language, then calls listener.
     */
    public void getFirestoreItemsWithLocaleFilter(String path, List<T> list, Class<T> itemClass, FirestoreFetchCollectionListener<T> listener) {
        execute(getLocaleFilteredQuery(path), list, itemClass, listener);
    }

    /**
     * The collection's documents whose language is the device's, in their order.
     */
    public Query getLocaleFilteredQuery(String path) {
        return FirebaseFirestore.getInstance()
                .collection(path)
                .whereEqualTo(FIELD_LANGUAGE, Locale.getDefault().getLanguage())
                .orderBy(FIELD_ORDER);
    }

    /**
     * Adds the query's documents to list, as itemClass objects, and hands that same list to
     * listener on the main thread.
     */
    public void execute(Query query, List<T> list, Class<T> itemClass, FirestoreFetchCollectionListener<T> listener) {
        query.get().addOnSuccessListener(snapshot -> {
            for (DocumentSnapshot document : snapshot.getDocuments()) {
                // Items are appended after whatever the list already holds; toObject needs
                // itemClass to have a no-argument constructor and matching field names.
                list.add(document.toObject(itemClass));
            }
            listener.onSuccess(list);
        });
    }
}
