/*
 * Returns an exception's message, which is null when none was set.
 */
package com.gg.core.util;

/**
 * 参数工具
 */
public class ParamUtil {

    /**
     * 取异常信息
     *
     * @param e 异常
     * @return 异常信息，没有时为null
     */
    public static String getError(Exception e) {
        return e.getMessage();
    }
}
