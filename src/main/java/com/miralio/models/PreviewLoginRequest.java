/*
 * The body of IdentityServiceInterface.login, serialized from the email and password fields.
 */
package com.miralio.models;

public class PreviewLoginRequest {

    public String email;
    public String password;

    public PreviewLoginRequest(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
