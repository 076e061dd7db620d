/*
 * Category model whose natural order is its order field alone: lower numbers sort first, and
 * categories with equal order compare as equal.
 */
package com.miralio.models;

import androidx.annotation.NonNull;

/**
 * A category of example apps, whose colour its badges take.
 */
public class ApplicationCategory implements Comparable<ApplicationCategory> {

    public String name;
    public String color;
    public int order;

    @Override
    public int compareTo(@NonNull ApplicationCategory other) {
        return Integer.compare(order, other.order);
    }
}
