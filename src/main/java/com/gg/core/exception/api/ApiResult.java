/*
 * Generic response envelope of code, message and data, built through the error factories or the
 * all-args constructor.
 */
package com.gg.core.exception.api;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 接口返回结果
 */
@Getter
@AllArgsConstructor
public class ApiResult<T> {

    private Integer code;

    private String msg;

    private T data;

    public static <T> ApiResult<T> error(Integer code, String msg) {
        // Delegates with null data, so the data field of the result is empty.
        return error(code, msg, null);
    }

    public static <T> ApiResult<T> error(Integer code, String msg, T data) {
        return new ApiResult<>(code, msg, data);
    }
}
