/*
 * Provides a lazily created shared proxy whose init binds the SDKAiLeQu platform to the given
 * activity and listener.
 */
package com.norrazo.lib.channel.core;

import android.app.Activity;

import com.norrazo.lib.channel.api.SDKAiLeQu;
import com.norrazo.plugin.bridge.SDKInterface;

public class ChannelProxy extends ChannelProxyImpl {

    public static ChannelProxy proxy;

    public static ChannelProxy getInstance(){
        if (proxy==null){
            proxy= new ChannelProxy();
        }
        return proxy;
    }


    /**
     * 渠道初始化
     */
    @Override
    public void init(Activity activity, SDKInterface sdkInterface) {
        // Each call builds a new platform, whose constructor starts SDK initialization.
        platform = new SDKAiLeQu(activity, sdkInterface);
     }
}
