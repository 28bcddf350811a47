/* Stand-in for the host platform's class: string helpers. */
package com.tellelio.core.util;

public class StringUtil {

    /** True when the value is not null and its text holds a non-blank character. */
    public static boolean hasText(Object value) {
        return value != null && !value.toString().trim().isEmpty();
    }
}
