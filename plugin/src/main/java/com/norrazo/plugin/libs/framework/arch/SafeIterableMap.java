/*
 * Keeps entries in a doubly linked list with head and tail pointers. Iterators register themselves
 * in a weak map, and remove notifies each live iterator before unlinking a node. This lets a walk
 * continue past the removed node instead of failing. Lookups scan from the head, so get,
 * putIfAbsent and remove cost linear time.
 */
package com.norrazo.plugin.libs.framework.arch;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 双向链表实现的 Map：按插入顺序遍历，遍历过程中可以安全地增删元素（迭代器会跳过已删除的节点）。
 * 查找是线性的，子类 FastSafeIterableMap 用 HashMap 加速。
 */
public class SafeIterableMap<K, V> implements Iterable<Map.Entry<K, V>> {

    /**
     * Package-private so a subclass in this package can read the head. mStart and mEnd are both
     * null when the map is empty, and both set otherwise.
     */
    Entry<K, V> mStart;
    /**
     * Weak keys let an iterator the caller has dropped be collected without an explicit close; the
     * Boolean value is never read.
     */
    private Entry<K, V> mEnd;
    // 正在使用的迭代器，删除节点时通知它们
    private final WeakHashMap<SupportRemove<K, V>, Boolean> mIterators = new WeakHashMap<>();
    /**
     * Changed only by put and remove, so it stays equal to the number of linked entries.
     */
    private int mSize = 0;

    /**
     * Walks from the head calling equals on each stored key; returns null when nothing matches.
     */
    protected Entry<K, V> get(K k) {
        Entry<K, V> currentNode = mStart;
        while (currentNode != null) {
            if (currentNode.mKey.equals(k)) {
                break;
            }
            currentNode = currentNode.mNext;
        }
        return currentNode;
    }

    /**
     * Adds v under key unless key is present; returns the value already there, or null.
     */
    public V putIfAbsent(K key, V v) {
        // A key stored with a null value also returns null here, the same as an absent key.
        Entry<K, V> entry = get(key);
        if (entry != null) {
            return entry.mValue;
        }
        put(key, v);
        return null;
    }

    /**
     * Appends at the tail without checking for the key. Callers must rule out duplicates first, as
     * putIfAbsent does.
     */
    protected Entry<K, V> put(K key, V v) {
        Entry<K, V> newEntry = new Entry<>(key, v);
        mSize++;
        if (mEnd == null) {
            mStart = newEntry;
            mEnd = mStart;
            return newEntry;
        }
        mEnd.mNext = newEntry;
        newEntry.mPrevious = mEnd;
        mEnd = newEntry;
        return newEntry;
    }

    /**
     * Removes key; returns its value, or null when it was absent.
     */
    public V remove(K key) {
        Entry<K, V> toRemove = get(key);
        if (toRemove == null) {
            return null;
        }
        mSize--;
        // Iterators are told before unlinking because their supportRemove steps use the node's
        // mPrevious and mNext links, which are cleared below.
        if (!mIterators.isEmpty()) {
            for (SupportRemove<K, V> iter : mIterators.keySet()) {
                iter.supportRemove(toRemove);
            }
        }
        if (toRemove.mPrevious != null) {
            toRemove.mPrevious.mNext = toRemove.mNext;
        } else {
            mStart = toRemove.mNext;
        }
        if (toRemove.mNext != null) {
            toRemove.mNext.mPrevious = toRemove.mPrevious;
        } else {
            mEnd = toRemove.mPrevious;
        }
        // Clearing the links detaches the node fully, so a stale reference cannot lead back into
        // the list.
        toRemove.mNext = null;
        toRemove.mPrevious = null;
        return toRemove.mValue;
    }

    public int size() {
        return mSize;
    }

    /**
     * Ascending; entries added during the walk are not visited.
     */
    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        // The end is fixed to the current tail, so a walk stops there and entries appended later
        // are not reached.
        ListIterator<K, V> iterator = new ListIterator<>(mStart, mEnd, false);
        mIterators.put(iterator, false);
        return iterator;
    }

    public Iterator<Map.Entry<K, V>> descendingIterator() {
        // Starts at the tail and walks mPrevious links back to the current head.
        ListIterator<K, V> iterator = new ListIterator<>(mEnd, mStart, true);
        mIterators.put(iterator, false);
        return iterator;
    }

    /**
     * Ascending; entries added during the walk are visited too.
     */
    public Iterator<Map.Entry<K, V>> iteratorWithAdditions() {
        IteratorWithAdditions iterator = new IteratorWithAdditions();
        mIterators.put(iterator, false);
        return iterator;
    }

    /**
     * Both return null on an empty map; eldest is the first entry added, newest the last.
     */
    public Map.Entry<K, V> eldest() {
        return mStart;
    }

    public Map.Entry<K, V> newest() {
        return mEnd;
    }

    interface SupportRemove<K, V> {
        void supportRemove(Entry<K, V> entry);
    }

    /**
     * Walks from mNext toward mExpectedEnd; the direction flag swaps which link counts as forward.
     */
    private static class ListIterator<K, V> implements Iterator<Map.Entry<K, V>>, SupportRemove<K, V> {
        Entry<K, V> mExpectedEnd;
        Entry<K, V> mNext;
        private final boolean mDescending;

        ListIterator(Entry<K, V> start, Entry<K, V> expectedEnd, boolean descending) {
            this.mExpectedEnd = expectedEnd;
            this.mNext = start;
            this.mDescending = descending;
        }

        @Override
        public boolean hasNext() {
            return mNext != null;
        }

        @Override
        public void supportRemove(Entry<K, V> entry) {
            // Covers removing the only node left to visit. Example: A, B, C ascending with mNext
            // and mExpectedEnd both C; removing C sets both to null and the walk ends.
            if (mExpectedEnd == entry && entry == mNext) {
                mNext = null;
                mExpectedEnd = null;
            }
            // The end moves back before mNext is recomputed, so nextNode compares against the new
            // end. Example: mNext A, end C, removing C moves the end to B.
            if (mExpectedEnd == entry) {
                mExpectedEnd = backward(mExpectedEnd);
            }
            if (mNext == entry) {
                mNext = nextNode();
            }
        }

        private Entry<K, V> nextNode() {
            // Returns null once the end is reached, so nodes past the recorded end are never
            // visited.
            if (mNext == mExpectedEnd || mExpectedEnd == null) {
                return null;
            }
            return forward(mNext);
        }

        private Entry<K, V> forward(Entry<K, V> entry) {
            return mDescending ? entry.mPrevious : entry.mNext;
        }

        private Entry<K, V> backward(Entry<K, V> entry) {
            return mDescending ? entry.mNext : entry.mPrevious;
        }

        /**
         * Does not check hasNext; past the end it returns null instead of throwing
         * NoSuchElementException.
         */
        @Override
        public Map.Entry<K, V> next() {
            Map.Entry<K, V> result = mNext;
            mNext = nextNode();
            return result;
        }
    }

    /**
     * An inner, non-static class: it reads the map's live mStart and follows live links with no
     * fixed end, so entries appended during the walk are reached.
     */
    private class IteratorWithAdditions implements Iterator<Map.Entry<K, V>>, SupportRemove<K, V> {
        private Entry<K, V> mCurrent;
        private boolean mBeforeStart = true;

        @Override
        public void supportRemove(Entry<K, V> entry) {
            // Steps back to the previous node, so the next call to next() lands on the removed
            // node's successor. If the first node is removed, it returns to the before-start state
            // and restarts at the new head.
            if (entry == mCurrent) {
                mCurrent = mCurrent.mPrevious;
                mBeforeStart = mCurrent == null;
            }
        }

        @Override
        public boolean hasNext() {
            if (mBeforeStart) {
                return mStart != null;
            }
            return mCurrent != null && mCurrent.mNext != null;
        }

        /**
         * Like ListIterator.next, returns null rather than throwing when nothing is left.
         */
        @Override
        public Map.Entry<K, V> next() {
            if (mBeforeStart) {
                mBeforeStart = false;
                mCurrent = mStart;
            } else {
                mCurrent = mCurrent != null ? mCurrent.mNext : null;
            }
            return mCurrent;
        }
    }

    /**
     * The key and value are final and setValue throws. To change a value, remove the key and put
     * it again, which moves it to the tail.
     */
    public static class Entry<K, V> implements Map.Entry<K, V> {
        final K mKey;
        final V mValue;
        Entry<K, V> mNext;
        Entry<K, V> mPrevious;

        Entry(K key, V value) {
            mKey = key;
            this.mValue = value;
        }

        @Override
        public K getKey() {
            return mKey;
        }

        @Override
        public V getValue() {
            return mValue;
        }

        @Override
        public V setValue(V value) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }
    }
}
