// Stand-in for the ad-reporting SDK's TurboAgent: plain, sends nothing, only records the calls.
package com.kwai.monitor.log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TurboAgent {

    /** Each call as "name" or "name:argument", oldest first. */
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    public static void onAppActive() { CALLS.add("onAppActive"); }
    public static void onRegister() { CALLS.add("onRegister"); }
    public static void onGameCreateRole(String roleName) { CALLS.add("onGameCreateRole:" + roleName); }
    public static void onGameUpgradeRole(int level) { CALLS.add("onGameUpgradeRole:" + level); }
    public static void onOrderSubmit(double amount) { CALLS.add("onOrderSubmit:" + amount); }
    public static void onOrderPayed(double amount) { CALLS.add("onOrderPayed:" + amount); }
    public static void onPay(double amount) { CALLS.add("onPay:" + amount); }
}
