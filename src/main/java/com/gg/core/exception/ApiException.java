/*
 * Runtime exception carrying an arbitrary object, which is returned unchanged as the response
 * body.
 */
package com.gg.core.exception;

import lombok.Getter;

/**
 * 接口异常，携带的对象原样作为返回体
 */
@Getter
public class ApiException extends RuntimeException {

    private final Object object;

    public ApiException(Object object) {
        this.object = object;
    }
}
