/*
 * The payload of the login envelope; accessToken is the only field mapped.
 */
package com.miralio.models;

import java.io.Serializable;

public class PreviewLoginResponse implements Serializable {

    public String accessToken;
}
