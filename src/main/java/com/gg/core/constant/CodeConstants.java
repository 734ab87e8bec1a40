/*
 * Enumerates error codes with their default messages, and lets callers look a constant up by its
 * name.
 */
package com.gg.core.constant;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 错误码与默认提示
 */
@Getter
@AllArgsConstructor
public enum CodeConstants {

    INTERNAL_SERVER_ERROR(500, "服务器内部错误"),
    SQL_ERROR(500, "数据库操作异常"),
    /**
     * The three 400 messages have a %s slot; responses show it filled in, for example 缺少请求参数：kind.
     */
    ARGUMENT_NOT_VALID(400, "参数校验失败：%s"),
    ARGUMENT_MISSING(400, "缺少请求参数：%s"),
    ARGUMENT_TYPE_ERROR(400, "参数类型错误：%s"),
    ARGUMENT_VALID_ERROR(400, "参数验证异常"),
    NOT_FOUND(404, "请求地址不存在"),
    METHOD_NOT_ALLOWED(405, "请求方式不支持");

    private final Integer code;

    private final String msg;

    /**
     * 按名称取错误码
     *
     * @param name 错误码名称
     * @return 错误码
     */
    public static CodeConstants obtain(String name) {
        // valueOf throws IllegalArgumentException for an unknown name and NullPointerException for
        // null.
        return valueOf(name);
    }
}
