/*
 * Sends requests through MockMvc to a test controller that throws chosen exceptions or validates
 * input, and checks how each failure is answered. Every case expects HTTP 200 with the result in
 * the JSON code and msg fields, except ApiException, whose payload becomes the whole body.
 * Validation covers a field constraint and a class-level constraint, through both JSON and form
 * binding.
 */
package com.gg;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.request;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.gg.core.exception.ApiException;
import com.gg.core.exception.BusinessException;
import com.gg.core.exception.ExceptionCenter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.validation.Constraint;
import javax.validation.ConstraintValidator;
import javax.validation.ConstraintValidatorContext;
import javax.validation.Payload;
import javax.validation.Valid;
import javax.validation.constraints.NotBlank;

import lombok.Setter;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.annotation.Import;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 全局异常处理：每种异常都以HTTP 200返回
 */
@SpringBootTest
@Import(ResponseEntityExceptionHandlerTest.ThrowingController.class)
@AutoConfigureMockMvc
class ResponseEntityExceptionHandlerTest {

    @Autowired
    private MockMvc mvc;

    /**
     * The quote character is a double quote so the apostrophes in the DELETE message stay literal;
     * JUnit trims the padding around each column.
     */
    @ParameterizedTest
    @CsvSource(quoteCharacter = '"', value = {
            "GET,    /throw?kind=center,   601, 中心异常",
            "GET,    /throw?kind=nocode,   500, 无码异常",
            "GET,    /throw?kind=nodetail, 603, 服务器内部错误",
            "GET,    /throw?kind=business, 602, 余额不足",
            "GET,    /throw?kind=sql,      500, 数据库操作异常",
            "GET,    /throw?kind=plain,    500, 普通异常",
            "GET,    /throw,               400, 缺少请求参数：kind",
            "GET,    /nope,                404, 请求地址不存在:/nope",
            "DELETE, /throw,               405, 请求方式不支持:Request method 'DELETE' not supported"})
    void answersCodeAndMsg(String method, String url, int code, String msg) throws Exception {
        // For example, kind=nocode has a null code and gets 500; kind=nodetail keeps 603 but falls
        // back to the INTERNAL_SERVER_ERROR text; kind=sql replaces 表不存在 with the SQL_ERROR text;
        // 404 and 405 append ':' plus the path or the exception message.
        mvc.perform(request(HttpMethod.valueOf(method), url))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.code").value(code))
                .andExpect(jsonPath("$.msg").value(msg));
    }

    @Test
    void exceptionCenterCarriesDetails() throws Exception {
        // The data node has the same two fields as ErrorDetails, repeating the thrown code and
        // details.
        mvc.perform(request(HttpMethod.GET, "/throw?kind=center"))
                .andExpect(jsonPath("$.data.returnCode").value(601))
                .andExpect(jsonPath("$.data.details").value("中心异常"));
    }

    @Test
    void apiExceptionObjectIsTheBody() throws Exception {
        // Strict JSON comparison means the body is exactly the thrown map, with no code, msg or
        // data wrapper.
        mvc.perform(request(HttpMethod.GET, "/throw?kind=api"))
                .andExpect(status().isOk())
                .andExpect(content().json("{\"ok\":false}", true));
    }

    @Test
    void invalidBodyNamesTheFieldMessage() throws Exception {
        // An empty name fails @NotBlank, and its message fills the %s of ARGUMENT_NOT_VALID.
        mvc.perform(post("/body").contentType(MediaType.APPLICATION_JSON).content("{\"name\":\"\"}"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.code").value(400))
                .andExpect(jsonPath("$.msg").value("参数校验失败：名称不能为空"));
    }

    @Test
    void objectLevelErrorOfBodyOrFormIsReported() throws Exception {
        // The name passes, so the only error is the class-level @Same mismatch of 1 and 2; JSON
        // and form binding fail through different Spring exceptions, and both must give the same
        // msg.
        for (MockHttpServletRequestBuilder req : List.of(
                post("/body").contentType(MediaType.APPLICATION_JSON).content("{\"name\":\"a\",\"password\":\"1\",\"confirm\":\"2\"}"),
                post("/form").param("name", "a").param("password", "1").param("confirm", "2"))) {
            mvc.perform(req)
                    .andExpect(status().isOk())
                    .andExpect(jsonPath("$.code").value(400))
                    .andExpect(jsonPath("$.msg").value("参数校验失败：两次密码不一致"));
        }
    }

    @RestController
    static class ThrowingController {

        /**
         * kind is a required parameter, so omitting it produces the missing-parameter case before
         * this method runs.
         */
        @GetMapping("/throw")
        public String doThrow(@RequestParam String kind) throws Exception {
            // Every branch yields an exception to throw; default covers plain and any unknown
            // kind, and throws Exception is needed for the checked SQLException and Exception.
            throw switch (kind) {
                case "center" -> new ExceptionCenter(601, "中心异常");
                case "nocode" -> new ExceptionCenter(null, "无码异常");
                case "nodetail" -> new ExceptionCenter(603, null);
                case "business" -> new BusinessException(602, "余额不足");
                case "api" -> new ApiException(Map.of("ok", false));
                case "sql" -> new SQLException("表不存在");
                default -> new Exception("普通异常");
            };
        }

        /**
         * Returns the name only when validation passes; the tests reach only the failure path.
         */
        @PostMapping("/body")
        public String body(@Valid @RequestBody Form form) {
            return form.name;
        }

        @PostMapping("/form")
        public String form(@Valid Form form) {
            return form.name;
        }
    }

    @Same
    @Setter
    static class Form {

        @NotBlank(message = "名称不能为空")
        public String name;

        public String password;

        public String confirm;
    }

    /**
     * Runtime retention lets the validator find the annotation; message, groups and payload are
     * the attributes Bean Validation requires of a constraint.
     */
    @Target(ElementType.TYPE)
    @Retention(RetentionPolicy.RUNTIME)
    @Constraint(validatedBy = SameCheck.class)
    @interface Same {

        String message() default "两次密码不一致";

        Class<?>[] groups() default {};

        Class<? extends Payload>[] payload() default {};
    }

    static class SameCheck implements ConstraintValidator<Same, Form> {

        @Override
        public boolean isValid(Form form, ConstraintValidatorContext context) {
            // Objects.equals treats two nulls as equal, so omitting both passwords passes, while 1
            // against 2 fails.
            return Objects.equals(form.password, form.confirm);
        }
    }
}
