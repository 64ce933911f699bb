/*
 * Loads the game's identity settings from a JSON asset into static fields and reports the outcome
 * through an OnInitListener. getGameInfo reads the whole file, parses it, and sets appId, agentId,
 * channelId, the two version numbers and the API base URL. It then calls onSuccess or onFail.
 * Other code reads these statics later; for example, the update dialog builds its file name from
 * appId.
 */
package com.norrazo.plugin.core.download;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.norrazo.plugin.core.lib.constant.ApiConstant;
import com.norrazo.plugin.core.lib.listener.OnInitListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKGameConfig007 {

    /**
     * These are defaults used until a config is loaded. A successful parse replaces all three, and
     * a key missing from the JSON becomes an empty string.
     */
    public static String appId = "12893";
    public static String agentId = "0";
    public static String channelId = "7001";
    public static int app_version;
    public static int app_new_version;

    public static void initGameConfig(Context context, OnInitListener onInitListener) {
        getGameInfo(context, onInitListener);
    }

    private static void getGameInfo(Context context, OnInitListener onInitListener) {
        AssetManager am = context.getAssets();
        if(am == null) {
            if(onInitListener != null)onInitListener.onFail("获取assets失败");
            return;
        }
        InputStream inputStream = null;

        try {
            inputStream = am.open("jsq007live_config.json");
            if(inputStream == null) {
                if(onInitListener != null)onInitListener.onFail("jsq007live_config.json文件不存在");
                return;
            }
            BufferedReader bf = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder stringBuilder = new StringBuilder();
            String line = "";

            // Lines are joined without separators, which JSON parsing tolerates because newlines
            // between tokens are only whitespace.
            while((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }

            String requestStr = stringBuilder.toString();
            if(TextUtils.isEmpty(requestStr)) {
                onInitListener.onFail("初始化失败");
                return;
            }

            try {
                JSONObject jsonObject = new JSONObject(requestStr);

                // The fields are assigned before validation, so a file that then fails the
                // appId/agentId check still leaves these values overwritten.
                appId = jsonObject.optString("appId");
                agentId = jsonObject.optString("agentId");
                channelId = jsonObject.optString("channelId");
                ApiConstant.setBaseUrl(jsonObject.optString("baseUrl"));

                // optInt yields 0 when a key is missing or not numeric.
                app_version = jsonObject.optInt("app_version");
                app_new_version = jsonObject.optInt("app_new_version");

                if(TextUtils.isEmpty(appId)|| TextUtils.isEmpty(agentId)) {
                    onInitListener.onFail("参数文件错误");
                    return;
                } else {
                    onInitListener.onSuccess();
                    return;
                }

            } catch(JSONException e) {
                e.printStackTrace();
                if(onInitListener != null)onInitListener.onFail("jsq007live_config.json配置错误");
            }
        } catch(Exception e) {
            if(onInitListener != null)onInitListener.onFail("jsq007live_config.json配置错误");
        } finally {
            // Closing in finally means every return path above, including the early failures,
            // releases the asset stream.
            if(inputStream != null) {
                try {
                    inputStream.close();
                } catch(IOException ignored) {
                }
            }
        }
    }
}
