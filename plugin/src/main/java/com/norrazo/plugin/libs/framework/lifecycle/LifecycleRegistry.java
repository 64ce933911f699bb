/*
 * Tracks an owner's State and brings every registered observer to that State one Event at a time.
 * handleLifecycleEvent sets the target, and sync runs backward and forward passes over the
 * insertion-ordered map until the eldest and newest observers match it. Events and additions that
 * happen inside an observer callback set flags instead of starting a new sync, so one sync loop
 * handles all of them in order.
 */
package com.norrazo.plugin.libs.framework.lifecycle;

import com.norrazo.plugin.libs.framework.arch.FastSafeIterableMap;

import java.util.Iterator;
import java.util.Map;

/**
 * Lifecycle driven by its owner through handleLifecycleEvent. Observers are kept in the order they
 * were added; moving up they are told eldest first, moving down newest first, one event per step.
 */
public class LifecycleRegistry extends Lifecycle {

    /**
     * Keyed by the observer itself, so adding the same observer twice has no effect.
     */
    private final FastSafeIterableMap<LifecycleObserver, ObserverWithState> mObserverMap = new FastSafeIterableMap<>();
    private final LifecycleOwner mLifecycleOwner;
    private State mState = State.INITIALIZED;
    /**
     * Greater than 0 while addObserver is catching an observer up; with mHandlingEvent it marks
     * reentrant calls.
     */
    private int mAddingObserverCounter = 0;
    private boolean mHandlingEvent = false;
    /**
     * Set when the state changes mid-sync; the passes check it to stop early so sync restarts
     * toward the new target.
     */
    private boolean mNewEventOccurred = false;

    public LifecycleRegistry(LifecycleOwner provider) {
        mLifecycleOwner = provider;
    }

    public void handleLifecycleEvent(Event event) {
        moveToState(getStateAfter(event));
    }

    private void moveToState(State next) {
        if (mState == next) {
            return;
        }
        // The state is stored before the reentrancy check, so a running sync sees the new target
        // on its next loop.
        mState = next;
        // An event sent from inside an observer is picked up by the sync already running.
        if (mHandlingEvent || mAddingObserverCounter != 0) {
            mNewEventOccurred = true;
            return;
        }
        mHandlingEvent = true;
        sync();
        mHandlingEvent = false;
    }

    @Override
    public void addObserver(LifecycleObserver observer) {
        // An observer added after destruction starts at DESTROYED and, with the state also
        // DESTROYED, gets no events.
        State initialState = mState == State.DESTROYED ? State.DESTROYED : State.INITIALIZED;
        ObserverWithState statefulObserver = new ObserverWithState(observer, initialState);
        if (mObserverMap.putIfAbsent(observer, statefulObserver) != null) {
            return;
        }
        boolean isReentrance = mAddingObserverCounter != 0 || mHandlingEvent;
        mAddingObserverCounter++;
        // Example: with the state at RESUMED, a new observer gets ON_CREATE, ON_START and
        // ON_RESUME in that order. The contains check stops the catch-up if the observer removes
        // itself in a callback.
        while (statefulObserver.mState.compareTo(mState) < 0 && mObserverMap.contains(observer)) {
            statefulObserver.dispatchEvent(mLifecycleOwner, upEvent(statefulObserver.mState));
        }
        // A nested add leaves the final sync to the outer addObserver or sync call already
        // running.
        if (!isReentrance) {
            sync();
        }
        mAddingObserverCounter--;
    }

    @Override
    public void removeObserver(LifecycleObserver observer) {
        mObserverMap.remove(observer);
    }

    @Override
    public State getCurrentState() {
        return mState;
    }

    /**
     * True when there are no observers, or when the eldest and newest both sit at mState;
     * observers in between are not inspected.
     */
    private boolean isSynced() {
        if (mObserverMap.size() == 0) {
            return true;
        }
        State eldestObserverState = mObserverMap.eldest().getValue().mState;
        State newestObserverState = mObserverMap.newest().getValue().mState;
        return eldestObserverState == newestObserverState && mState == newestObserverState;
    }

    private void sync() {
        while (!isSynced()) {
            mNewEventOccurred = false;
            // Example: at RESUMED, ON_PAUSE sets mState to STARTED; the eldest is still RESUMED,
            // so backwardPass sends ON_PAUSE.
            if (mState.compareTo(mObserverMap.eldest().getValue().mState) < 0) {
                backwardPass();
            }
            Map.Entry<LifecycleObserver, ObserverWithState> newest = mObserverMap.newest();
            // Skipped when the backward pass was cut short by a new event, so the loop first
            // re-evaluates the new target.
            if (!mNewEventOccurred && newest != null && mState.compareTo(newest.getValue().mState) > 0) {
                forwardPass();
            }
        }
        mNewEventOccurred = false;
    }

    private void forwardPass() {
        // Uses iteratorWithAdditions, so observers added during the pass are also lifted. The walk
        // goes eldest first.
        Iterator<Map.Entry<LifecycleObserver, ObserverWithState>> ascendingIterator = mObserverMap.iteratorWithAdditions();
        while (ascendingIterator.hasNext() && !mNewEventOccurred) {
            Map.Entry<LifecycleObserver, ObserverWithState> entry = ascendingIterator.next();
            ObserverWithState observer = entry.getValue();
            // The contains check stops dispatching to an observer that was removed during its own
            // callback.
            while (observer.mState.compareTo(mState) < 0 && !mNewEventOccurred && mObserverMap.contains(entry.getKey())) {
                observer.dispatchEvent(mLifecycleOwner, upEvent(observer.mState));
            }
        }
    }

    private void backwardPass() {
        // Walks newest first, so later observers are taken down before earlier ones.
        Iterator<Map.Entry<LifecycleObserver, ObserverWithState>> descendingIterator = mObserverMap.descendingIterator();
        while (descendingIterator.hasNext() && !mNewEventOccurred) {
            Map.Entry<LifecycleObserver, ObserverWithState> entry = descendingIterator.next();
            ObserverWithState observer = entry.getValue();
            while (observer.mState.compareTo(mState) > 0 && !mNewEventOccurred && mObserverMap.contains(entry.getKey())) {
                observer.dispatchEvent(mLifecycleOwner, downEvent(observer.mState));
            }
        }
    }

    /**
     * ON_STOP leads to CREATED and ON_PAUSE to STARTED, because each down event ends in the state
     * below the one it leaves.
     */
    static State getStateAfter(Event event) {
        switch (event) {
            case ON_CREATE:
            case ON_STOP:
                return State.CREATED;
            case ON_START:
            case ON_PAUSE:
                return State.STARTED;
            case ON_RESUME:
                return State.RESUMED;
            case ON_DESTROY:
                return State.DESTROYED;
            default:
                throw new IllegalArgumentException("Unexpected event value " + event);
        }
    }

    /**
     * Gives the event that leaves a state going down; DESTROYED and INITIALIZED throw.
     */
    private static Event downEvent(State state) {
        switch (state) {
            case CREATED:
                return Event.ON_DESTROY;
            case STARTED:
                return Event.ON_STOP;
            case RESUMED:
                return Event.ON_PAUSE;
            default:
                throw new IllegalArgumentException("Unexpected state value " + state);
        }
    }

    /**
     * Gives the event that reaches the next state up. DESTROYED and INITIALIZED both lead to
     * ON_CREATE, and RESUMED throws.
     */
    private static Event upEvent(State state) {
        switch (state) {
            case INITIALIZED:
            case DESTROYED:
                return Event.ON_CREATE;
            case CREATED:
                return Event.ON_START;
            case STARTED:
                return Event.ON_RESUME;
            default:
                throw new IllegalArgumentException("Unexpected state value " + state);
        }
    }

    static class ObserverWithState {
        State mState;
        final LifecycleObserver mObserver;

        ObserverWithState(LifecycleObserver observer, State initialState) {
            mObserver = observer;
            mState = initialState;
        }

        /**
         * The state is updated before the callback, so anything the observer triggers sees it at
         * the new state already.
         */
        void dispatchEvent(LifecycleOwner owner, Event event) {
            mState = getStateAfter(event);
            mObserver.onStateChanged(owner, event);
        }
    }
}
