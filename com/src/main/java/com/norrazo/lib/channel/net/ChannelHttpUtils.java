/*
 * Builds the two channel requests on the common base parameters and posts them to the SDK's login
 * and order URLs with one path segment swapped. Both URLs come from ApiConstant, so they are
 * usable only after init has loaded them. channelOrder also depends on a prior channel login and
 * on the most recently saved role.
 */
package com.norrazo.lib.channel.net;

import com.norrazo.lib.channel.bean.CchOrder;
import com.norrazo.lib.channel.bean.ChannelLogin;
import com.norrazo.lib.channel.core.ChannelManager;
import com.norrazo.plugin.core.lib.constant.ApiConstant;
import com.norrazo.plugin.core.lib.game.PlayerRoleManager;
import com.norrazo.plugin.core.net.JsonCallback;
import com.norrazo.plugin.core.net.NetApi;
import com.norrazo.plugin.core.net.TrackNetApi;

import java.util.Map;

/**
 * 渠道接口：地址取自 appInit 下发的 api_url / pay_url（ApiConstant.initAPI 之后才可用）
 */
public class ChannelHttpUtils {

    /**
     * 【接口】渠道登录：把渠道登录数据交给007服务端，返回 uid、auth
     */
    public static void channelLogin(String channel_login_data, JsonCallback<ChannelLogin> callback) {
        Map<String, String> params = TrackNetApi.getBaseParams();
        params.put("channel_login_data", channel_login_data);
        // If the configured login URL lacks the "user/login" segment, replace leaves it unchanged
        // and the request goes to the plain login URL.
        NetApi.post(params, ApiConstant.SDK007_USER_LOGIN.replace("user/login", "channel/login"), callback);
    }

    /**
     * 【接口】渠道下单：字段改名同 JYWanPayPresenter.createOrder，角色取最近一次上报的角色。
     * 需已渠道登录（ChannelManager.userInfo）
     */
    public static void channelOrder(Map<String, String> payMap, JsonCallback<CchOrder> callback) {
        Map<String, String> params = TrackNetApi.getBaseParams();
        // Game keys are renamed to server keys: cpOrderId becomes cp_order_sn, productId becomes
        // product_id, productName becomes props_name and money becomes amount.
        params.put("cp_order_sn", payMap.get("cpOrderId"));
        params.put("product_id", payMap.get("productId"));
        params.put("props_name", payMap.get("productName"));
        params.put("amount", payMap.get("money"));
        // 渠道登录只下发 auth（没有007登录token），服务端凭 auth 认人
        params.put("auth", ChannelManager.userInfo.getAuth());
        params.put("small_uid", ChannelManager.userInfo.getUid());
        // The role fields are added after the others, so any role key that matches an earlier
        // parameter overwrites it.
        params.putAll(PlayerRoleManager.role2PayMap(PlayerRoleManager.getPlayerRole()));
        params.put("sign", "sign");
        NetApi.post(params, ApiConstant.SDK007_CREATE_ORDER.replace("user/order", "channel/order"), callback);
    }
}
