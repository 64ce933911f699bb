/*
 * Uses reflection to read the framework's private ActivityThread.mActivities map and build a list
 * of this process's activity instances. isContainHZWXPayActivity scans that list for one exact
 * activity class name.
 */
package com.norrazo.plugin.core.lib.utils;

import android.app.Activity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ActivityUtils {
    public static boolean isContainHZWXPayActivity() {
        List<Activity> list = ActivityUtils.getAllActivitys();
        for (Activity a : list) {
            // The match is on the exact runtime class name, so a subclass of that activity does
            // not count.
            if ("com.hzwx.sy.sdk.core.web.pay.PayActivity".equals(a.getClass().getName())) {
                return true;
            }

        }

        return false;
    }


    public static List<Activity> getAllActivitys() {
        List<Activity> mList = new ArrayList<>();
        Class activityThreadClass = null;
        try {
            // This relies on hidden framework members. Any failure, such as a renamed field, is
            // caught, and the method returns the activities gathered so far, which may be an empty
            // list.
            activityThreadClass = Class.forName("android.app.ActivityThread");

            Method method = activityThreadClass.getDeclaredMethod(
                    "currentActivityThread");
            method.setAccessible(true);
            Object activityThread = method.invoke(null);
            Field mActivitiesField = activityThreadClass.getDeclaredField(
                    "mActivities");
            mActivitiesField.setAccessible(true);
            Map mActivities = (Map) mActivitiesField.get(activityThread);

            for (Object activityRecord : mActivities.entrySet()) {
                Map.Entry<Object, Object> entry = (Map.Entry<Object, Object>) activityRecord;
                // Each map value is an internal activity record, and its "activity" field holds
                // the live Activity, which is read here by reflection as well.
                Class activityRecordClass = entry.getValue().getClass();
                Field activityField = activityRecordClass.getDeclaredField(
                        "activity");
                activityField.setAccessible(true);
                Activity activity = (Activity) activityField.get(entry.getValue());

                mList.add(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mList;

    }

}
