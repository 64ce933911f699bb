/*
 * Gives an owner a LifecycleCallbacks object through injectIfNeededIn. Each callback maps one step
 * (created, started, resumed, paused, stopped, destroyed) to the matching Lifecycle event and
 * hands it to the owner's LifecycleRegistry. This is a plain class, not an Android Fragment, and
 * it keeps no state.
 */
package com.norrazo.plugin.libs.framework.lifecycle;

import android.os.Bundle;

/**
 * Turns the activity-style steps an owner reports (created, started, ... destroyed) into events of
 * its LifecycleRegistry.
 */
public class ReportFragment {

    public static void injectIfNeededIn(LifecycleCallbackOwner owner) {
        // A new LifecycleCallbacks is handed over on every call; the method checks nothing first.
        owner.setLifecycleCallbacks(new LifecycleCallbacks());
    }

    /**
     * Owners that are not a LifecycleOwner, or whose lifecycle is not a LifecycleRegistry, are
     * ignored without error.
     */
    static void dispatch(Object owner, Lifecycle.Event event) {
        if (owner instanceof LifecycleOwner) {
            Lifecycle lifecycle = ((LifecycleOwner) owner).getLifecycle();
            if (lifecycle instanceof LifecycleRegistry) {
                ((LifecycleRegistry) lifecycle).handleLifecycleEvent(event);
            }
        }
    }

    /**
     * Stateless: the owner to update is passed on each call, so one instance can serve any
     * LifecycleCallbackOwner.
     */
    public static class LifecycleCallbacks {

        /**
         * savedInstanceState is not used; only ON_CREATE is sent.
         */
        public void onActivityCreated(LifecycleCallbackOwner owner, Bundle savedInstanceState) {
            dispatch(owner, Lifecycle.Event.ON_CREATE);
        }

        public void onActivityStarted(LifecycleCallbackOwner owner) {
            dispatch(owner, Lifecycle.Event.ON_START);
        }

        public void onActivityResumed(LifecycleCallbackOwner owner) {
            dispatch(owner, Lifecycle.Event.ON_RESUME);
        }

        public void onActivityPaused(LifecycleCallbackOwner owner) {
            dispatch(owner, Lifecycle.Event.ON_PAUSE);
        }

        public void onActivityStopped(LifecycleCallbackOwner owner) {
            dispatch(owner, Lifecycle.Event.ON_STOP);
        }

        public void onActivityDestroyed(LifecycleCallbackOwner owner) {
            dispatch(owner, Lifecycle.Event.ON_DESTROY);
        }
    }
}
