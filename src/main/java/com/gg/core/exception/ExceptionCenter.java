/*
 * Unchecked exception keeping its return code and details; the details also become the message, so
 * null details leave getMessage null.
 */
package com.gg.core.exception;

import lombok.Getter;

/**
 * 通用异常，错误码与详情均可为空
 */
@Getter
public class ExceptionCenter extends RuntimeException {

    private final Integer returnCode;

    private final String details;

    public ExceptionCenter(Integer returnCode, String details) {
        super(details);
        this.returnCode = returnCode;
        this.details = details;
    }
}
