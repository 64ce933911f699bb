package com.norrazo.plugin.libs.framework.viewmodel;

/**
 * A `ViewModelStoreOwner` is a class that can provide a {@link ViewModelStore}
 * to be used when scoping a {@link ViewModel} to this `ViewModelStoreOwner` using
 * a {@link ViewModelProvider}.
 */
public interface ViewModelStoreOwner {
    /**
     * Returns owned {@link ViewModelStore}
     *
     * @return a {@code ViewModelStore}
     */
    ViewModelStore getViewModelStore();
}
