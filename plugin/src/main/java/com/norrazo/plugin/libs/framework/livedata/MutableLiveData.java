/*
 * setValue raises a version counter and walks the observer map, and each wrapper receives a value
 * only if it is active and has not yet seen that version, so any value reaches an observer at most
 * once. Each wrapper is registered both in the map and with its owner's lifecycle. The lifecycle
 * callbacks switch mActive on and off, and switching it on dispatches to that wrapper alone. One
 * shared dispatch flag turns a setValue made during a walk into a restart of that walk. Apart from
 * the volatile mData, all state is kept in plain fields that are read and written on the main
 * thread.
 */
package com.norrazo.plugin.libs.framework.livedata;

import android.os.Handler;
import android.os.Looper;

import com.norrazo.plugin.libs.framework.arch.SafeIterableMap;
import com.norrazo.plugin.libs.framework.lifecycle.Lifecycle;
import com.norrazo.plugin.libs.framework.lifecycle.LifecycleObserver;
import com.norrazo.plugin.libs.framework.lifecycle.LifecycleOwner;

import java.util.Iterator;
import java.util.Map;

/**
 * Value holder bound to lifecycles. Observers get each new value while their owner is at least
 * STARTED; an observer that becomes active gets the latest value it has not seen. Observers of a
 * destroyed owner are removed. Call setValue on the main thread; postValue may be called from any
 * thread and sets the value on the main thread.
 */
public class MutableLiveData<T> {

    /**
     * Starting value for both mVersion and each wrapper's mLastVersion. Until setValue is first
     * called both are -1, so the version check in considerNotify stops a newly active observer
     * from receiving a value that was never set.
     */
    private static final int START_VERSION = -1;
    /**
     * Sentinel that tells "never set" apart from "set to null". getValue turns it into null, so
     * callers see no difference between the two.
     */
    private static final Object NOT_SET = new Object();

    private final SafeIterableMap<Observer<? super T>, LifecycleBoundObserver> mObservers = new SafeIterableMap<>();
    /**
     * Volatile so that getValue called on another thread reads the latest value written on the
     * main thread.
     */
    private volatile Object mData = NOT_SET;
    /**
     * Raised once per setValue. Starting from -1, the first value gets version 0.
     */
    private int mVersion = START_VERSION;
    private boolean mDispatchingValue;
    private boolean mDispatchInvalidated;

    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        LifecycleBoundObserver wrapper = new LifecycleBoundObserver(owner, observer);
        // putIfAbsent keeps the wrapper already stored, so when the observer is already present
        // the new wrapper is dropped without ever being registered.
        LifecycleBoundObserver existing = mObservers.putIfAbsent(observer, wrapper);
        // One map key cannot stand for two lifecycle registrations, so the same observer under a
        // different owner is refused. Under the same owner the call does nothing.
        if (existing != null && existing.mOwner != owner) {
            throw new IllegalArgumentException("Cannot add the same observer with different lifecycles");
        }
        if (existing != null) {
            return;
        }
        // Only the lifecycle callbacks make the wrapper active, so no value arrives until the
        // owner reports a state of at least STARTED.
        owner.getLifecycle().addObserver(wrapper);
    }

    public void removeObserver(Observer<? super T> observer) {
        LifecycleBoundObserver removed = mObservers.remove(observer);
        if (removed == null) {
            return;
        }
        removed.mOwner.getLifecycle().removeObserver(removed);
        // Cleared after unregistering, so a walk that still holds this wrapper skips it at the
        // first check in considerNotify.
        removed.mActive = false;
    }

    public void postValue(final T value) {
        // Each call queues its own setValue on the main looper, so values posted from one thread
        // are applied in the order they were posted.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setValue(value);
            }
        });
    }

    public void setValue(T value) {
        // The version is raised before the value is stored and dispatched, so every active wrapper
        // with an older mLastVersion receives the new value.
        mVersion++;
        mData = value;
        dispatchingValue(null);
    }

    @SuppressWarnings("unchecked")
    public T getValue() {
        Object data = mData;
        return data != NOT_SET ? (T) data : null;
    }

    private void dispatchingValue(LifecycleBoundObserver initiator) {
        // A value set from inside onChanged restarts the walk instead of nesting it.
        if (mDispatchingValue) {
            mDispatchInvalidated = true;
            return;
        }
        mDispatchingValue = true;
        // Example with observers A and B: setValue(v1) makes the version 0. A receives v1 and
        // calls setValue(v2), which makes the version 1 and sets the invalidated flag. The walk
        // breaks and restarts, A (last version 0) gets v2, and B (last version -1) gets only v2,
        // never v1.
        do {
            mDispatchInvalidated = false;
            // Activation path: only the newly active wrapper is notified. If its onChanged sets a
            // value, the next pass has initiator null and walks every observer.
            if (initiator != null) {
                considerNotify(initiator);
                initiator = null;
            } else {
                for (Iterator<Map.Entry<Observer<? super T>, LifecycleBoundObserver>> iterator = mObservers.iteratorWithAdditions(); iterator.hasNext(); ) {
                    considerNotify(iterator.next().getValue());
                    if (mDispatchInvalidated) {
                        break;
                    }
                }
            }
        } while (mDispatchInvalidated);
        mDispatchingValue = false;
    }

    @SuppressWarnings("unchecked")
    private void considerNotify(LifecycleBoundObserver observer) {
        if (!observer.mActive) {
            return;
        }
        // The owner may already be below STARTED before this wrapper's callback has run. Switching
        // it off here skips the delivery.
        if (!observer.shouldBeActive()) {
            observer.activeStateChanged(false);
            return;
        }
        // One delivery per version: a wrapper at version 3 while mVersion is 3 is skipped, so
        // becoming active again without a new setValue sends nothing.
        if (observer.mLastVersion >= mVersion) {
            return;
        }
        // Recorded before onChanged, so a setValue made inside onChanged finds this observer up to
        // date with the version it is being handed.
        observer.mLastVersion = mVersion;
        observer.mObserver.onChanged((T) mData);
    }

    private class LifecycleBoundObserver implements LifecycleObserver {
        final LifecycleOwner mOwner;
        final Observer<? super T> mObserver;
        /**
         * False until a lifecycle callback reports a state of at least STARTED.
         */
        boolean mActive;
        int mLastVersion = START_VERSION;

        LifecycleBoundObserver(LifecycleOwner owner, Observer<? super T> observer) {
            mOwner = owner;
            mObserver = observer;
        }

        /**
         * isAtLeast(STARTED) counts both STARTED and RESUMED as active.
         */
        boolean shouldBeActive() {
            return mOwner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED);
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            // A destroyed owner drops the wrapper from both the map and the lifecycle through
            // removeObserver, so it is never notified again.
            if (mOwner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                removeObserver(mObserver);
                return;
            }
            activeStateChanged(shouldBeActive());
        }

        void activeStateChanged(boolean newActive) {
            // Repeated events at the same level, such as ON_START followed by ON_RESUME, do
            // nothing here, so the dispatch runs only on the change from inactive to active.
            if (newActive == mActive) {
                return;
            }
            mActive = newActive;
            if (mActive) {
                // Deactivation sends nothing. Activation delivers the current value only if it is
                // newer than mLastVersion.
                dispatchingValue(this);
            }
        }
    }
}
