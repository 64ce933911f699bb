/*
 * Static version code and display version name for the plugin.
 */
package com.norrazo.plugin;

public class PluginConstants {

    public static int SDK_VERSION_CODE = 165;//版本号
    public static String SDK_VERSION_NAME = "1.6.5";//显示版本号
}
