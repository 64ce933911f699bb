/*
 * Carries the SDK version pair and the update file location from app init; nothing here compares
 * the two versions, so callers decide what counts as newer.
 */
package com.norrazo.plugin.core.data;

/**
 * SDK update info of appInit (game_source_info).
 */
public class SDKUpdate {

    int sdk_version;
    int sdk_new_version;
    String file_url;
    String remark;

    public int getSdk_version() {
        return sdk_version;
    }

    public int getSdk_new_version() {
        return sdk_new_version;
    }

    public String getFile_url() {
        return file_url;
    }

    public String getRemark() {
        return remark;
    }
}
