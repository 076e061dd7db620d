/*
 * Holds process-wide settings in static fields: the base URLs that services are built from
 * (RequestHelper reads the preview one), the service version strings, and the previewed app's key.
 * The URL and key fields are not final, so whatever was assigned last before a request is what
 * that request uses.
 */
package com.miralio;

/**
 * Service addresses and versions. The base URLs are settings: they point at the servers on this
 * machine, and a test or a start may point them elsewhere before the first request.
 */
public class DynamicConstants {

    public static String IDENTITY_SERVICE_BASE_URL = "http://localhost:8089/identity/";
    public static String LEGACY_SERVICE_BASE_URL = "http://localhost:8089/legacy/";
    public static String PREVIEW_SERVICE_BASE_URL = "http://localhost:8089/preview/";

    public static final String IDENTITY_SERVICE_VERSION_2_1 = "2.1";
    public static final String LEGACY_SERVICE_VERSION_1 = "1";

    /**
     * Key of the app being previewed. The app lists set it before they open an app, and every
     * preview request sends it.
     */
    public static String AppKey;
}
