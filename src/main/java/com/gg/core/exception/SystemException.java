/*
 * Unchecked system error that holds a numeric code alongside the message given to
 * RuntimeException.
 */
package com.gg.core.exception;

import lombok.Getter;

/**
 * 系统异常
 */
@Getter
public class SystemException extends RuntimeException {

    private final Integer code;

    public SystemException(Integer code, String message) {
        super(message);
        this.code = code;
    }
}
