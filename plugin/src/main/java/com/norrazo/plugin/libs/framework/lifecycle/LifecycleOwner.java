/*
 * ReportFragment.dispatch only drives the lifecycle returned here when it is a LifecycleRegistry.
 */
package com.norrazo.plugin.libs.framework.lifecycle;

public interface LifecycleOwner {
    Lifecycle getLifecycle();
}
