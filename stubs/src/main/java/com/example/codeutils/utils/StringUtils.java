// Stand-in for the unpublished in-house utility library com.example.codeutils (see README),
// written from its callers.
package com.example.codeutils.utils;

public final class StringUtils {
    private StringUtils() {
    }

    /**
     * True for null and an empty string. Callers also pass lists and beans, so any object is
     * accepted and judged as {@link ObjectUtils#isNotEmpty} judges it.
     */
    public static boolean isEmpty(Object obj) {
        return !ObjectUtils.isNotEmpty(obj);
    }

    public static boolean isNotEmpty(Object obj) {
        return ObjectUtils.isNotEmpty(obj);
    }

    public static boolean isNotNull(Object obj) {
        return obj != null;
    }
}
