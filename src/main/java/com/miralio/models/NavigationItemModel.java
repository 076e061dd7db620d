/*
 * A serializable menu entry; screenType has only a getter, while id, title and screenSubtype are
 * public fields.
 */
package com.miralio.models;

import java.io.Serializable;

/**
 * One menu entry of a previewed app: the screen it opens, by id and type.
 */
public class NavigationItemModel implements Serializable {

    public String id;
    public String title;
    private String screenType;
    public String screenSubtype;

    public String getScreenType() {
        return screenType;
    }
}
