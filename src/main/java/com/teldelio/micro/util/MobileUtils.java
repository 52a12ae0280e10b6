package com.teldelio.micro.util;

import com.google.common.base.Strings;

import java.util.regex.Pattern;

public class MobileUtils {

    /**
     * This is eleven digits starting with 1. Because of the ^ and $ anchors, find() in validate
     * only succeeds when the whole string matches.
     */
    public static final String VALIDATE_EXPR = "^[1][0-9]{10}$";

    private static final Pattern MOBILE_PATTERN = Pattern.compile(VALIDATE_EXPR);

    /**
     * 判断是否为大陆合法手机号码
     *
     * @param mobile 待验证的手机号码
     * @return 是否合法
     */
    public static boolean validate(String mobile) {
        if (Strings.isNullOrEmpty(mobile)) {
            return false;
        }
        return MOBILE_PATTERN.matcher(mobile).find();
    }

    /**
     * 遮盖手机号码
     *
     * @param mobile 手机号码
     * @param cover  遮盖位数
     * @return 遮盖后的电话号码 例如  131****1234
     */
    public static String cover(String mobile, int cover) {
        int start = 3;
        // The first 3 characters are kept. For example, 13112341234 with cover 4 gives
        // 131****1234. A string shorter than 3 + cover throws StringIndexOutOfBoundsException.
        return mobile.substring(0, start) + "*".repeat(cover) + mobile.substring(start + cover);
    }

    /**
     * 遮盖手机号码 默认 遮盖 4位
     *
     * @param mobile 手机号码
     * @return 遮盖后的电话号码 例如  131****1234
     */
    public static String cover(String mobile) {
        return cover(mobile, 4);
    }
}
