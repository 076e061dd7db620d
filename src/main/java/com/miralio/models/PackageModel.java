/*
 * Nested in LegacyApp and read as app.packageModel.packageName.
 */
package com.miralio.models;

/**
 * The package an app is on: free, eco, pro or another.
 */
public class PackageModel {

    public String packageName;
}
