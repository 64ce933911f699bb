package com.norrazo.plugin.libs.framework.viewmodel;

/**
 * Lets an owner supply the factory that ViewModelProvider uses by default.
 */
public interface HasDefaultViewModelProviderFactory {

    /**
     * Returns the default factory to be used with {@link ViewModelProvider}.
     *
     * @return a {@code ViewModelProvider.Factory} instance
     */
    ViewModelProvider.Factory getDefaultViewModelProviderFactory();
}
