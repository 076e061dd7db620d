/*
 * Travels as a Serializable intent extra; PreviewUtil opens its link if set.
 */
package com.miralio.models;

import java.io.Serializable;

/**
 * A push notification that carries a link to open.
 */
public class NotificationModel implements Serializable {

    public String link;
}
