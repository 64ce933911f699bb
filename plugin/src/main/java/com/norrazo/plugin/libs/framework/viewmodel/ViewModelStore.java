package com.norrazo.plugin.libs.framework.viewmodel;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * A {@link ViewModel} storage.
 */
public class ViewModelStore {

    private final HashMap<String, ViewModel> mMap = new HashMap<>();

    /**
     * Put a {@link ViewModel} under the given key. <em>Note: <code>put</code>
     * will also call {@link ViewModel#onCleared()} immediately if a {@code ViewModel} with the
     * same key was previously added.</em>
     *
     * @param key a key for the {@code viewModel}.
     * @param viewModel a ViewModel to store;
     */
    final void put(String key, ViewModel viewModel) {
        // The replaced ViewModel gets onCleared(), whereas clear() below calls vm.clear(). A
        // repeated put with the same instance clears the instance that stays stored.
        ViewModel oldViewModel = mMap.put(key, viewModel);
        if (oldViewModel != null) {
            oldViewModel.onCleared();
        }
    }


    /**
     * Returns the {@link ViewModel} previously added with a given key or null if there wasn't any.
     *
     * @param key a key given to the {@link #put(String, ViewModel)}
     * @return a ViewModel previously added with the given key or null if there wasn't any.
     */
    final ViewModel get(String key) {
        return mMap.get(key);
    }

    Set<String> keys() {
        // Returns a copy, so callers can iterate while the store is modified.
        return new HashSet<>(mMap.keySet());
    }

    /**
     * Clears internal storage and notifies ViewModels that they are no longer used.
     */
    public final void clear() {
        // Every stored ViewModel is notified before the map is emptied. Afterwards the store is
        // empty and can be reused.
        for (ViewModel vm : mMap.values()) {
            vm.clear();
        }
        mMap.clear();
    }
}
