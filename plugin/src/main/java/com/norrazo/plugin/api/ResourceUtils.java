/*
 * Swaps an Activity's resources for the external Resources built by ResHelper. It searches the
 * activity's class chain by reflection for the mResources and mTheme fields. It then writes the
 * external Resources into the ContextImpl behind the activity and into the activity itself, and
 * clears both cached themes. Injection goes ahead only when ResHelper has Resources and an mTheme
 * field was found. Otherwise it just logs which one was missing.
 */
package com.norrazo.plugin.api;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.norrazo.plugin.core.lib.utils.Log91;

import java.lang.reflect.Field;

/***
 * sdk资源管理器
 */
public class ResourceUtils {
    private static ResourceUtils instance;

    private ResourceUtils(){
    }

    public static ResourceUtils getInstance() {
        if (instance == null) {
            instance=new ResourceUtils();
        }
        return instance;
    }

    /**
     * 代理Activity
     * 重新设置它的资源 -->替换成外置资源
     */
    public void injectResource(Activity activity, ClassLoader classLoader) {
        if (activity == null){
            return;
        }
        //加载外置的资源(sdk/res目录中的资源)
        //获取Activity的Class对象
        Class<? extends Activity> aClass = activity.getClass();

        //获取Activity里面的 mResource属性
        Field mResources = null;
        // Walks up the superclasses until one declares mResources, printing a stack trace on each
        // miss. If none declares it, the field stays null and only the ContextImpl is updated.
        while (aClass != null && mResources == null) {
            try {
                mResources = aClass.getDeclaredField("mResources");
                mResources.setAccessible(true);
            } catch (Exception e) {
                e.printStackTrace();
                aClass = (Class<? extends Activity>) aClass.getSuperclass();
            }
        }
        Class<?> themeClass = activity.getClass();
        Field mTheme = null;
        // Same superclass walk as above, this time for the mTheme field.
        while (themeClass != null && mTheme == null) {
            try {
                mTheme = themeClass.getDeclaredField("mTheme");
                mTheme.setAccessible(true);
            } catch (Exception e) {
                e.printStackTrace();
                themeClass = themeClass.getSuperclass();
            }
        }

        //获取ResHelper中的外置Resources对象
        Resources externalRes = ResHelper.getInstance(activity).getResources();
        if (externalRes != null && mTheme != null) {
            try {
                // classLoader must be non-null here, and it is used only to load ContextImpl.
                Class<?> contextClass = classLoader.loadClass("android.app.ContextImpl");
                Field mResourcesField = contextClass.getDeclaredField("mResources");
                Field mThemeField = contextClass.getDeclaredField("mTheme");
                mResourcesField.setAccessible(true);
                mThemeField.setAccessible(true);
                Context contextImpl = new Smith<Context>(activity, "mBase").get();
                // Smith is given the activity and the name mBase. If the object it returns is not
                // ContextImpl, the lookup is repeated one level deeper, once only.
                if (!contextImpl.getClass().getName().equals("android.app.ContextImpl")) {
                    contextImpl =new Smith<Context>(contextImpl, "mBase").get();
                }
                mResourcesField.set(contextImpl, externalRes);
                if (mResources != null) {
                    mResources.set(activity, externalRes);
                }
                // Both themes are set to null so that a later getTheme builds a new one from the
                // new Resources instead of keeping the old theme.
                mTheme.set(activity, null);
                mThemeField.set(contextImpl, null);
                Log91.i("设置外置资源成功");
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }else {
            Log91.i("externalRes == null-->"+(externalRes == null));
            Log91.i("themeField == null-->"+(mTheme == null));
        }
    }
}
