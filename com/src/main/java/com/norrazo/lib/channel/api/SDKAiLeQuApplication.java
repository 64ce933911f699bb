/*
 * An application class that defers entirely to BstApp's onCreate.
 */
package com.norrazo.lib.channel.api;

import com.bstsdk.usrcck.BstApp;

public class SDKAiLeQuApplication extends BstApp {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
