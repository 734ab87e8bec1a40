package com.gg;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.request;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.gg.core.exception.ApiException;
import com.gg.core.exception.BusinessException;
import com.gg.core.exception.ExceptionCenter;

import java.sql.SQLException;
import java.util.Map;

import javax.validation.Valid;
import javax.validation.constraints.NotBlank;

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
        mvc.perform(request(HttpMethod.valueOf(method), url))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.code").value(code))
                .andExpect(jsonPath("$.msg").value(msg));
    }

    @Test
    void exceptionCenterCarriesDetails() throws Exception {
        mvc.perform(request(HttpMethod.GET, "/throw?kind=center"))
                .andExpect(jsonPath("$.data.returnCode").value(601))
                .andExpect(jsonPath("$.data.details").value("中心异常"));
    }

    @Test
    void apiExceptionObjectIsTheBody() throws Exception {
        mvc.perform(request(HttpMethod.GET, "/throw?kind=api"))
                .andExpect(status().isOk())
                .andExpect(content().json("{\"ok\":false}", true));
    }

    @Test
    void invalidBodyNamesTheFieldMessage() throws Exception {
        mvc.perform(post("/body").contentType(MediaType.APPLICATION_JSON).content("{\"name\":\"\"}"))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.code").value(400))
                .andExpect(jsonPath("$.msg").value("参数校验失败：名称不能为空"));
    }

    @RestController
    static class ThrowingController {

        @GetMapping("/throw")
        public String doThrow(@RequestParam String kind) throws Exception {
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

        @PostMapping("/body")
        public String body(@Valid @RequestBody Form form) {
            return form.name;
        }
    }

    static class Form {

        @NotBlank(message = "名称不能为空")
        public String name;
    }
}
