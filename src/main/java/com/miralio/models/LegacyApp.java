/*
 * A legacy service app record: its id and account name, with nested PackageModel and Publishment
 * objects.
 */
package com.miralio.models;

/**
 * An app as the legacy service knows it; its account, package and publishment are merged into the
 * app list.
 */
public class LegacyApp {

    public String id;
    public String accountName;
    public PackageModel packageModel;
    public Publishment publishment;
}
