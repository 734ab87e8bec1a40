/*
 * Boots the full Spring context and checks two startup effects: static GlobalConfig fields hold
 * the configured values, and a call log is written around a method marked with @LogMethodIO. The
 * logging check captures standard output and matches its exact text, separators included.
 */
package com.gg;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.gg.core.annotation.LogMethodIO;
import com.gg.core.config.GlobalConfig;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.context.annotation.Import;

/**
 * 启动时的全局配置与方法调用日志
 */
@SpringBootTest
@Import(ApplicationTest.Echo.class)
@ExtendWith(OutputCaptureExtension.class)
class ApplicationTest {

    @Autowired
    private Echo echo;

    @Test
    void startFillsGlobalSettings() {
        assertThat(GlobalConfig.AppVersion).isEqualTo("1.0.0");
        assertThat(GlobalConfig.AppName).isEqualTo("中台服务");
        assertThat(GlobalConfig.ServerPort).isEqualTo("8080");
        assertThat(GlobalConfig.apiKafka).isEqualTo("api");
        assertNotNull(GlobalConfig.gLog);
        assertNotNull(GlobalConfig.kLog);
        assertNotNull(GlobalConfig.ErrorCodeJson);
    }

    @Test
    void logMethodIOLogsCallTimeAndReturn(CapturedOutput output) {
        assertThat(echo.echo("甲")).isEqualTo("回甲");
        // These patterns fix the log layout: a newline before the argument list and a CRLF between
        // the elapsed time and the return line.
        assertThat(output.getOut())
                .contains("调用方法：String com.gg.ApplicationTest$Echo.echo(String)，\n参数：[甲]")
                .containsPattern("耗时：\\d+毫秒\r\n返回：回甲");

        // Only output written after this offset is inspected, which keeps the failing call's log
        // apart from the first call's.
        int before = output.getOut().length();
        assertThrows(IllegalArgumentException.class, () -> echo.echo(null));
        assertThat(output.getOut().substring(before)).contains("参数：[null]").doesNotContain("返回：");
    }

    static class Echo {

        @LogMethodIO
        public String echo(String s) {
            if (s == null) {
                throw new IllegalArgumentException("空参数");
            }
            return "回" + s;
        }
    }
}
