/*
 * Unchecked business error that pairs a numeric code with the message passed to RuntimeException.
 */
package com.gg.core.exception;

import lombok.Getter;

/**
 * 业务异常
 */
@Getter
public class BusinessException extends RuntimeException {

    private final Integer code;

    public BusinessException(Integer code, String message) {
        super(message);
        this.code = code;
    }
}
