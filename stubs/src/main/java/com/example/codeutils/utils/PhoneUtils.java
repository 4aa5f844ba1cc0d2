// Stand-in for the unpublished in-house utility library com.example.codeutils (see README),
// written from its callers.
package com.example.codeutils.utils;

public final class PhoneUtils {
    private PhoneUtils() {
    }

    /** The login field takes a mainland-China mobile number, checked as RegexUtils does. */
    public static boolean isPhoneNumber(String phone) {
        return RegexUtils.isMobile(phone);
    }
}
