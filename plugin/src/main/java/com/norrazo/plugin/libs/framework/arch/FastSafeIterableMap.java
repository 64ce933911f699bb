/*
 * Adds a HashMap index over the entries of SafeIterableMap, so a lookup by key does not have to
 * walk the entry list. putIfAbsent and remove keep the index and the superclass list in step, and
 * ceil uses the index to reach an entry's previous neighbour.
 */
package com.norrazo.plugin.libs.framework.arch;

import java.util.HashMap;
import java.util.Map;

/**
 * HashMap，能提供更快速的计算 contains、get
 */
public class FastSafeIterableMap<K, V> extends SafeIterableMap<K, V> {

    private HashMap<K, Entry<K, V>> mHashMap = new HashMap<>();

    @Override
    protected Entry<K, V> get(K k) {
        return mHashMap.get(k);
    }

    @Override
    public V putIfAbsent(
            @SuppressWarnings("NullableProblems")
            K key,
            @SuppressWarnings("NullableProblems")
            V v) {
        Entry<K, V> current = get(key);
        if (current != null) {
            return current.mValue;
        }
        // Stores the Entry returned by the superclass put, so later get calls return that entry.
        mHashMap.put(key, put(key, v));
        return null;
    }

    @Override
    public V remove(K key) {
        V removed = super.remove(key);
        // The key is dropped from the index after the superclass removal, so contains turns false
        // for it.
        mHashMap.remove(key);
        return removed;
    }

    @SuppressWarnings("WeakerAccess")
    public boolean contains(K key) {
        return mHashMap.containsKey(key);
    }

    public Map.Entry<K, V> ceil(K k) {
        if (contains(k)) {
            // Returns the entry linked before this key's entry; an absent key gives null.
            return mHashMap.get(k).mPrevious;
        }
        return null;
    }
}
