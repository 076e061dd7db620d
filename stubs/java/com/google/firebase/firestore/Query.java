/*
 * Stand-in for Cloud Firestore (not served), written from this app's calls: a collection's
 * documents, filtered by equal fields and ordered by one field. get() fetches them from the stub
 * server off the main thread; its listeners run on the main thread.
 */
package com.google.firebase.firestore;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class Query {

    private static final Executor NETWORK = Executors.newCachedThreadPool();

    private final FirebaseFirestore firestore;
    private final String path;
    private final List<Object[]> filters;
    private final String orderField;

    Query(FirebaseFirestore firestore, String path, List<Object[]> filters, String orderField) {
        this.firestore = firestore;
        this.path = path;
        this.filters = filters;
        this.orderField = orderField;
    }

    @NonNull
    public Query whereEqualTo(@NonNull String field, Object value) {
        List<Object[]> moreFilters = new ArrayList<>(filters);
        moreFilters.add(new Object[]{field, value});
        return new Query(firestore, path, moreFilters, orderField);
    }

    /**
     * Ascending by field; documents without it are left out, as Firestore does.
     */
    @NonNull
    public Query orderBy(@NonNull String field) {
        return new Query(firestore, path, filters, field);
    }

    @NonNull
    public Task<QuerySnapshot> get() {
        String url = firestore.collectionUrl(path);
        return Tasks.call(NETWORK, () -> {
            JsonArray collection;
            // If this read fails, the task fails, while Firestore would fall back to its cache
            // when offline.
            try (Reader reader = new InputStreamReader(new URL(url).openStream(), StandardCharsets.UTF_8)) {
                collection = new Gson().fromJson(reader, JsonArray.class);
            }
            List<JsonObject> documents = new ArrayList<>();
            for (JsonElement element : collection) {
                if (matches(element.getAsJsonObject())) {
                    documents.add(element.getAsJsonObject());
                }
            }
            if (orderField != null) {
                // Ties keep the server's order; Firestore breaks them by document id. A number
                // against a string is compared as text here, while Firestore puts numbers before
                // strings.
                documents.sort(Comparator.comparing(document -> document.getAsJsonPrimitive(orderField), Query::compare));
            }
            List<DocumentSnapshot> snapshots = new ArrayList<>();
            for (JsonObject document : documents) {
                snapshots.add(new DocumentSnapshot(document));
            }
            return new QuerySnapshot(snapshots);
        });
    }

    private boolean matches(JsonObject document) {
        if (orderField != null && !document.has(orderField)) {
            return false;
        }
        for (Object[] filter : filters) {
            JsonElement value = document.get((String) filter[0]);
            if (value == null || !value.isJsonPrimitive() || !value.getAsJsonPrimitive().equals(primitive(filter[1]))) {
                return false;
            }
        }
        return true;
    }

    private static JsonPrimitive primitive(Object value) {
        if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        }
        if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        }
        // A null value becomes the string "null", so it matches only that text, while Firestore's
        // whereEqualTo with null matches fields that are null.
        return new JsonPrimitive(String.valueOf(value));
    }

    private static int compare(JsonPrimitive first, JsonPrimitive second) {
        if (first.isNumber() && second.isNumber()) {
            return Double.compare(first.getAsDouble(), second.getAsDouble());
        }
        return first.getAsString().compareTo(second.getAsString());
    }
}
