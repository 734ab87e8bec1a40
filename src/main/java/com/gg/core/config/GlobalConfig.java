/*
 * Copies Spring property values into public static fields so code outside Spring injection can
 * read the app version, name, port and topic name, along with two named log4j loggers and a
 * shared, empty JSON object. On Windows, when the banner flag is true, it also switches AWT out of
 * headless mode and starts a tray icon and startup form.
 */
package com.gg.core.config;

import cn.hutool.json.JSONObject;

import com.gg.form.SystemShowTray;

import java.nio.charset.StandardCharsets;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.extern.slf4j.Slf4j;

import org.apache.logging.log4j.LogManager;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Configuration;

@EqualsAndHashCode
@Configuration
@ToString
@Slf4j
@Getter
@Setter
public class GlobalConfig {

    @Value("${pom.appVersion:1.0.0}")
    private String pomVersion;

    @Value("${pom.appName:xxx}")
    private String pomName;

    @Value("${midend.config.windowsShowBannerForm:false}")
    private boolean isWindowsShowBannerForm;

    @Value("${server.port:xxx}")
    private String port;

    @Value("${logging.ApiKafka:api}")
    private String api_Kafka;

    //服务器版本
    public static String AppVersion;

    //服务器名
    public static String AppName;
    //服务器端口
    public static String ServerPort;

    /**
     * The match is exact apart from letter case, so any os.name other than "Linux" counts as not
     * Linux.
     */
    public static final boolean isLinux = System.getProperty("os.name").equalsIgnoreCase("Linux");

    public static final String Main_Path = System.getProperty("user.dir") + "/config/";

    //kafka主题
    public static String apiKafka;
    //日志logger
    public static org.apache.logging.log4j.Logger gLog;
    public static org.apache.logging.log4j.Logger kLog;

    public static JSONObject ErrorCodeJson;

    @Autowired
    public void GlobalInit() {

        try {

            AppVersion = pomVersion;
            // Treats the name's characters as ISO-8859-1 bytes and decodes those bytes as UTF-8,
            // so a UTF-8 name read as Latin-1 displays correctly.
            AppName = new String(this.pomName.getBytes("iso8859-1"), StandardCharsets.UTF_8);
            ServerPort = port;

            apiKafka = api_Kafka;

            if (isWindowsShowBannerForm && !isLinux) {

                // AWT tray and window classes refuse to work in headless mode, so this must be set
                // before the form is created.
                System.setProperty("java.awt.headless", "false");

                //创建任务栏图标和启动展示UI
                new SystemShowTray().startShowUIForm();
            }

            ErrorCodeJson = new JSONObject();

            gLog = LogManager.getLogger("Log.GLog");

            kLog = LogManager.getLogger("Log.KLog");

        } catch (Exception ex) {
            log.error("GlobalConfig初始化发生异常：" + ex.getMessage());
            System.out.println("GlobalConfig初始化发生异常：" + ex);
        }
    }
}
