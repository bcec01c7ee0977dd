/*
 * Checks phone text against one shared compiled pattern. Null is rejected before any matching
 * happens.
 */
package com.example.administrator.community.Utils;

import java.util.regex.Pattern;

/** Tells whether a text is a mainland mobile number: 11 digits starting with 13 to 19. */
public class CheckPhone {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public boolean checkPhone(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }
}
