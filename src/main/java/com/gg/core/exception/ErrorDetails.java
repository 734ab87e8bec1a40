/*
 * Holds a return code and detail text, set only through the all-args constructor.
 */
package com.gg.core.exception;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 错误详情
 */
@Getter
@AllArgsConstructor
public class ErrorDetails {

    private Integer returnCode;

    private String details;
}
