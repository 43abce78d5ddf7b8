/*
 * Validates phone numbers in two steps: the input must be exactly 11 digits, then it must either
 * match the built-in prefix rule or start with one of the listed three-digit segments.
 */
package com.sydenex.qhlibrary.utils;

import java.util.List;
import java.util.regex.Pattern;

public class RegexUtils {

    /**
     * 大陆手机号：11位，13x 到 19x 号段；newSegments 为额外允许的3位号段
     */
    public static boolean isMobileExact(CharSequence input, List<String> newSegments) {
        if (input == null || !Pattern.matches("\\d{11}", input)) {
            return false;
        }
        return Pattern.matches("1[3-9]\\d{9}", input)
                || (newSegments != null && newSegments.contains(input.subSequence(0, 3).toString()));
    }
}
