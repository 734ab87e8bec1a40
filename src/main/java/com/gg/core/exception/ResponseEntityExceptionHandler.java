/*
 * Turns exceptions that escape Spring MVC controllers into ApiResult bodies whose code and message
 * come from CodeConstants, looked up by key. Spring picks the handler whose declared exception
 * type is closest to the thrown one, so the Exception handler at the end receives only what no
 * other handler matches. Each ResponseEntity is built with HTTP 200, so clients must read the
 * failure from the body's code rather than the status. Each handler first logs the exception
 * message at error level.
 */
package com.gg.core.exception;

import com.gg.core.constant.CodeConstants;
import com.gg.core.exception.api.ApiResult;
import com.gg.core.util.ParamUtil;

import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;
import javax.validation.ConstraintViolation;
import javax.validation.ConstraintViolationException;
import javax.validation.ValidationException;

import lombok.extern.slf4j.Slf4j;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.validation.BindException;
import org.springframework.validation.ObjectError;
import org.springframework.web.HttpRequestMethodNotSupportedException;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.MissingServletRequestParameterException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.springframework.web.method.annotation.MethodArgumentTypeMismatchException;
import org.springframework.web.servlet.NoHandlerFoundException;

/**
 * 全局异常处理
 *
 */
@Slf4j
@RestControllerAdvice
public class ResponseEntityExceptionHandler {

    /**
     * ExceptionCenter异常，未指定错误码时使用INTERNAL_SERVER_ERROR
     *
     * @param e ExceptionCenter异常
     * @return 异常结果
     */
    @ExceptionHandler(ExceptionCenter.class)
    public final ResponseEntity<Object> handleExceptionCenters(ExceptionCenter e) {

        log.error("触发[ExceptionCenter]异常：{}", e.getMessage());

        String msg = CodeConstants.obtain("INTERNAL_SERVER_ERROR").getMsg();

        // Uses ParamUtil's text for the exception when it is non-null; otherwise it falls back to
        // the generic INTERNAL_SERVER_ERROR message.
        String errorMsg = ParamUtil.getError(e) == null ? msg : ParamUtil.getError(e);

        ApiResult<?> apiResult;

        // With a return code, the exception's own code is sent; without one,
        // INTERNAL_SERVER_ERROR's code is used. In both branches the details text, when present,
        // replaces errorMsg as the message, and ErrorDetails repeats the code alongside the raw
        // details.
        if (e.getReturnCode() != null) {
            ErrorDetails ed = new ErrorDetails(e.getReturnCode(), e.getDetails());
            apiResult = ApiResult.error(e.getReturnCode(), e.getDetails() == null ? errorMsg : e.getDetails(), ed);
        } else {
            ErrorDetails ed = new ErrorDetails(CodeConstants.obtain("INTERNAL_SERVER_ERROR").getCode(), e.getDetails());
            apiResult = ApiResult.error(CodeConstants.obtain("INTERNAL_SERVER_ERROR").getCode(), e.getDetails() == null ? errorMsg : e.getDetails(), ed);
        }

        return new ResponseEntity<>(apiResult, HttpStatus.OK);
    }

    /**
     * 业务异常
     *
     * @param e 业务异常
     * @return 异常结果
     */
    @ExceptionHandler(BusinessException.class)
    public final ApiResult<String> handleBusinessException(BusinessException e) {
        log.error("触发[BusinessException]异常：{}", e.getMessage());

        // Passes the exception's own code and message straight through, with no CodeConstants
        // lookup.
        return ApiResult.error(e.getCode(), e.getMessage());
    }

    /**
     * 系统异常
     *
     * @param e 系统异常
     * @return 异常结果
     */
    @ExceptionHandler(SystemException.class)
    public final ApiResult<String> handleSystemException(SystemException e) {
        log.error("触发[SystemException]异常：{}", e.getMessage());
        return ApiResult.error(e.getCode(), e.getMessage());
    }

    /**
     * ApiException异常，直接返回其携带的对象
     *
     * @param e ApiException异常
     * @return 异常结果
     */
    @ExceptionHandler(ApiException.class)
    public final ResponseEntity<Object> handleApiException(ApiException e) {
        log.error("触发[ApiException]异常：{}", e.getMessage());
        // The exception's object becomes the whole body, not wrapped in ApiResult, so its shape is
        // whatever the thrower built.
        return new ResponseEntity<>(e.getObject(), HttpStatus.OK);
    }

    /**
     * 参数校验异常
     *
     * @return 异常结果
     */
    @ExceptionHandler(MethodArgumentNotValidException.class)
    public final ResponseEntity<Object> methodArgumentNotValidExceptionExceptionHandler(MethodArgumentNotValidException ex) {
        log.error("触发[MethodArgumentNotValidException]异常：{}", ex.getMessage());

        // Only the first field error is reported; when all errors are object-level, the first of those.
        ObjectError error = ex.getBindingResult().getFieldError() != null ? ex.getBindingResult().getFieldError() : ex.getBindingResult().getGlobalError();

        // The ARGUMENT_NOT_VALID text is a format string given one argument, the error's default
        // message.
        return new ResponseEntity<>(ApiResult.error(CodeConstants.obtain("ARGUMENT_NOT_VALID").getCode(), String.format(CodeConstants.obtain("ARGUMENT_NOT_VALID").getMsg(), error.getDefaultMessage()))
                , HttpStatus.OK);
    }

    /**
     * 缺少请求参数
     *
     * @return 异常结果
     */
    @ExceptionHandler(MissingServletRequestParameterException.class)
    public final ResponseEntity<Object> missingServletRequestParameterExceptionHandler(MissingServletRequestParameterException ex) {
        log.error("触发[MissingServletRequestParameterException]异常：{}", ex.getMessage());
        // The ARGUMENT_MISSING format receives the missing parameter's name as its single
        // argument.
        return new ResponseEntity<>(ApiResult.error(CodeConstants.obtain("ARGUMENT_MISSING").getCode(), String.format(CodeConstants.obtain("ARGUMENT_MISSING").getMsg(), ex.getParameterName()))
                , HttpStatus.OK);
    }

    /**
     * 参数类型匹配失败
     *
     * @return 异常结果
     */
    @ExceptionHandler(MethodArgumentTypeMismatchException.class)
    public final ResponseEntity<Object> methodArgumentTypeMismatchExceptionHandler(MethodArgumentTypeMismatchException ex) {
        log.error("触发[MethodArgumentTypeMismatchException]异常：{}", ex.getMessage());
        // Here the format receives the entire exception message rather than only the parameter
        // name.
        return new ResponseEntity<>(ApiResult.error(CodeConstants.obtain("ARGUMENT_TYPE_ERROR").getCode(), String.format(CodeConstants.obtain("ARGUMENT_TYPE_ERROR").getMsg(), ex.getMessage()))
                , HttpStatus.OK);
    }

    /**
     * 表单数据转换实体 BindingResult.hasError=true
     *
     * @return 异常结果
     */
    @ExceptionHandler(BindException.class)
    public final ResponseEntity<Object> bindExceptionHandler(BindException ex) {
        log.error("触发[BindException]异常：{}", ex.getMessage());

        ObjectError error = ex.getFieldError() != null ? ex.getFieldError() : ex.getGlobalError();

        // Same first-field-error rule as the request-body case, with the same object-level fallback.
        return new ResponseEntity<>(ApiResult.error(CodeConstants.obtain("ARGUMENT_NOT_VALID").getCode(), String.format(CodeConstants.obtain("ARGUMENT_NOT_VALID").getMsg(), error.getDefaultMessage())),
                HttpStatus.OK);
    }

    /**
     * 验证异常
     *
     * @return 异常结果
     */
    @ExceptionHandler(ConstraintViolationException.class)
    public final ResponseEntity<Object> constraintViolationExceptionHandler(ConstraintViolationException ex) {
        log.error("触发[ConstraintViolationException]异常：{}", ex.getMessage());

        // Only one violation is reported: the first that the set's iterator yields. When there are
        // several, which one that is depends on the set's iteration order.
        ConstraintViolation<?> constraintViolation = ex.getConstraintViolations().iterator().next();

        return new ResponseEntity<>(ApiResult.error(CodeConstants.obtain("ARGUMENT_NOT_VALID").getCode(), String.format(CodeConstants.obtain("ARGUMENT_NOT_VALID").getMsg(), constraintViolation.getMessage())),
                HttpStatus.OK);
    }

    /**
     * 验证异常
     *
     * @return 异常结果
     */
    @ExceptionHandler(ValidationException.class)
    public final ResponseEntity<Object> validationException(ValidationException ex) {
        log.error("触发[ValidationException]异常：{}", ex.getMessage());
        // ConstraintViolationException has its own handler above, so this one gets the other
        // ValidationException types. Its message is fixed and carries no detail from the
        // exception.
        return new ResponseEntity<>(ApiResult.error(CodeConstants.obtain("ARGUMENT_VALID_ERROR").getCode(), CodeConstants.obtain("ARGUMENT_VALID_ERROR").getMsg()),
                HttpStatus.OK);
    }

    /**
     * 请求地址不存在
     *
     * @return 异常结果
     */
    @ExceptionHandler(NoHandlerFoundException.class)
    public final ResponseEntity<Object> noHandlerFoundExceptionHandler(HttpServletRequest req, NoHandlerFoundException ex) {
        log.error("触发[NoHandlerFoundException]异常：{}", ex.getMessage());
        // Spring raises this only when its dispatcher is set to throw for unmatched requests
        // instead of answering 404 itself. The requested URL is appended after a colon.
        return new ResponseEntity<>(ApiResult.error(CodeConstants.obtain("NOT_FOUND").getCode(), CodeConstants.obtain("NOT_FOUND").getMsg() + ":" + ex.getRequestURL()),
                HttpStatus.OK);
    }

    /**
     * 请求方式不支持
     *
     * @return 异常结果
     */
    @ExceptionHandler(HttpRequestMethodNotSupportedException.class)
    public final ResponseEntity<Object> httpRequestMethodNotSupportedExceptionHandler(HttpRequestMethodNotSupportedException ex) {
        log.error("触发[HttpRequestMethodNotSupportedException]异常：{}", ex.getMessage());
        // The exception's full message, which names the rejected method, is appended after a
        // colon.
        return new ResponseEntity<>(ApiResult.error(CodeConstants.obtain("METHOD_NOT_ALLOWED").getCode(), CodeConstants.obtain("METHOD_NOT_ALLOWED").getMsg() + ":" + ex.getMessage()),
                HttpStatus.OK);
    }

    /**
     * SQLException
     *
     * @return 异常结果
     */
    @ExceptionHandler(SQLException.class)
    public final ResponseEntity<Object> sqlExceptionHandler(SQLException ex) {
        log.error("触发[SQLException]异常：{}", ex.getMessage());
        // The SQL error text is logged but not sent; the client receives only the fixed SQL_ERROR
        // message.
        return new ResponseEntity<>(ApiResult.error(CodeConstants.obtain("SQL_ERROR").getCode(), CodeConstants.obtain("SQL_ERROR").getMsg()), HttpStatus.OK);
    }

    /**
     * Fallback for any exception that no more specific handler matches. The code is always
     * INTERNAL_SERVER_ERROR's, and the message is ParamUtil's text when non-null, else the generic
     * message. The returned ApiResult is written directly as the response body.
     */
    @ExceptionHandler(Exception.class)
    @ResponseBody
    public final ApiResult<?> handleExceptions(Exception e) {

        log.error("触发[Exception]异常：{}", e.getMessage());

        return ApiResult.error(CodeConstants.obtain("INTERNAL_SERVER_ERROR").getCode(), ParamUtil.getError(e) == null ? CodeConstants.obtain("INTERNAL_SERVER_ERROR").getMsg() : ParamUtil.getError(e));
    }
}
