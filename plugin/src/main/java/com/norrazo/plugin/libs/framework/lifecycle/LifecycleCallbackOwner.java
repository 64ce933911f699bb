/*
 * ReportFragment.injectIfNeededIn passes a new LifecycleCallbacks to this setter; the owner keeps
 * it and calls its methods at each step.
 */
package com.norrazo.plugin.libs.framework.lifecycle;

/**
 * An owner whose lifecycle steps are reported through the callbacks ReportFragment hands it.
 */
public interface LifecycleCallbackOwner {
    void setLifecycleCallbacks(ReportFragment.LifecycleCallbacks lifecycleCallbacks);
}
