/*
 * Application-wide keys, URLs and social handles used by the screens; two fields are mutable
 * settings, and one of them is filled in at start by MiraLioApplication.
 */
package com.miralio.constants;

public class Constants {

    /**
     * Key string for the preview notification model; code that stores it and code that reads it
     * must share this constant.
     */
    public static final String MiraLio_Preview_Notification_Model = "previewNotificationModel";

    /**
     * Where the login record is posted; a setting like the base URLs in DynamicConstants.
     */
    public static String PREVIEW_LOGIN_LOG_URL = "http://localhost:8089/log/login";

    /**
     * The folder that previews download into. MiraLioApplication names it at start, inside the
     * app's own files.
     */
    public static String Miralio_Preferences_FilePath;

    public static final String MiraLio_SignUpURL = "https://www.example.com/signup";

    //    Social pages
    public static final String MiraLio_FacebookName = "miralio";
    public static final String MiraLio_TwitterName = "miralio";
    public static final String MiraLio_LinkedinURL = "https://www.linkedin.com/company/miralio";
    public static final String MiraLio_InstagramName = "miralio";
}
