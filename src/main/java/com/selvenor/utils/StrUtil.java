/*
 * True only for a non-null string of at least one character; whitespace alone counts as content.
 */
package com.selvenor.utils;

public class StrUtil {
    public static boolean isNotEmpty(String str) {
        return str != null && str.length() > 0;
    }
}
