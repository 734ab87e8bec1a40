/*
 * Opens a small window listing the service name, version and port read from GlobalConfig, and adds
 * a tray icon whose activation shows that window again.
 */
package com.gg.form;

import com.gg.core.config.GlobalConfig;

import java.awt.AWTException;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.WindowConstants;

/**
 * 任务栏图标与启动展示窗体
 */
public class SystemShowTray {

    /**
     * 打开展示服务名、版本和端口的窗体，并在任务栏放置可再次打开它的图标
     *
     * @throws AWTException 任务栏图标添加失败
     */
    public void startShowUIForm() throws AWTException {
        JFrame form = new JFrame(GlobalConfig.AppName);
        // Closing only hides the frame, so the tray listener can show the same instance again.
        form.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        form.add(new JLabel(String.format("<html>服务名：%s<br>版本：%s<br>端口：%s</html>",
                GlobalConfig.AppName, GlobalConfig.AppVersion, GlobalConfig.ServerPort), JLabel.CENTER));
        form.setSize(320, 160);
        form.setLocationRelativeTo(null);
        form.setVisible(true);

        if (SystemTray.isSupported()) {
            // The icon image is a blank 16x16 buffer; without tray support no icon is added, and a
            // closed window then has no way back.
            TrayIcon trayIcon = new TrayIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), GlobalConfig.AppName);
            trayIcon.setImageAutoSize(true);
            trayIcon.addActionListener(e -> form.setVisible(true));
            SystemTray.getSystemTray().add(trayIcon);
        }
    }
}
