/*
 * One entry of the paged apps list, filled by Gson field by field.
 */
package com.miralio.models;

public class AppListResponse {

    public String id;
    public String name;
    public String appKey;
    public String accountName;
    public PackageModel packageModel;
    public Publishment publishment;
}
