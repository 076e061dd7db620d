/*
 * A serializable image reference; its URL has a getter but no setter.
 */
package com.miralio.models;

import java.io.Serializable;

public class ImageModel implements Serializable {

    private String imageURL;

    public String getImageURL() {
        return imageURL;
    }
}
