/*
 * Example app model ordered by its order field alone: items with orders 3, 1 and 2 sort as 1, 2,
 * 3, and equal orders compare as equal.
 */
package com.miralio.models;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * An example app. Type "M" is previewed from the main JSON at its link; type "C" is a customer's
 * app whose link opens elsewhere.
 */
public class ExampleApplication implements Comparable<ExampleApplication> {

    public String name;
    public List<String> badges;
    public String image;
    public String type;
    public String link;
    public String appKey;
    public int order;

    @Override
    public int compareTo(@NonNull ExampleApplication other) {
        // Integer.compare avoids the overflow that subtracting two large order values could cause.
        return Integer.compare(order, other.order);
    }
}
