/*
 * Nested in LegacyApp; both fields are plain public strings.
 */
package com.miralio.models;

/**
 * How an app is published: its title and icon.
 */
public class Publishment {

    public String title;
    public String iconUrl;
}
