/*
 * Base class whose onCleared hook runs when its owning store calls clear.
 */
package com.norrazo.plugin.libs.framework.viewmodel;

/**
 * Holds a screen's data; lives in the ViewModelStore of its owner until that store is cleared.
 */
public abstract class ViewModel {

    /**
     * Called when the owning store drops this ViewModel.
     */
    protected void onCleared() {
    }

    /**
     * Package-private and final, so only code in this package can trigger onCleared and subclasses
     * cannot change that path.
     */
    final void clear() {
        onCleared();
    }
}
