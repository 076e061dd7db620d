/*
 * Gson fills it by field name; success decides how PreviewAPIRequestManager treats an answer, and
 * message carries its error text.
 */
package com.miralio.models;

/**
 * The envelope of every identity and legacy service answer, and of their error bodies.
 */
public class ApplyzeResponse<T> {

    public boolean success;
    public T data;
    public String message;
    public boolean isUserFriendlyMessage;
    public String key;
}
