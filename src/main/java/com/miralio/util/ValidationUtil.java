/*
 * Null-safe checks of an email and a password; null fails both.
 */
package com.miralio.util;

import android.util.Patterns;

public class ValidationUtil {

    public static final int MIN_PASSWORD_LENGTH = 6;

    public static boolean isValidEmail(String email) {
        // matches() needs the whole string to fit, so a trailing space fails.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * A password has at least MIN_PASSWORD_LENGTH characters.
     */
    public static boolean isValidPassword(String password) {
        // Counts UTF-16 chars: secret12 has 8 and passes, while 12345 has 5 and fails.
        return password != null && password.length() >= MIN_PASSWORD_LENGTH;
    }
}
