/*
 * Defines the lifecycle contract shared by the SDK's owners: observers are added and removed, the
 * current State can be read, and changes are reported as Events. LifecycleRegistry implements it
 * and turns each Event into a State with getStateAfter.
 */
package com.norrazo.plugin.libs.framework.lifecycle;

/**
 * Lifecycle of a LifecycleOwner (SDK dialog or YTSFragment page): its current state and the
 * observers told of every event.
 */
public abstract class Lifecycle {

    /**
     * The observer is brought up to the current state at once, getting each event on the way.
     */
    public abstract void addObserver(LifecycleObserver observer);

    public abstract void removeObserver(LifecycleObserver observer);

    public abstract State getCurrentState();

    public enum Event {
        ON_CREATE,
        ON_START,
        ON_RESUME,
        ON_PAUSE,
        ON_STOP,
        ON_DESTROY,
        /**
         * LifecycleRegistry.getStateAfter throws for ON_ANY, so it cannot be passed to
         * handleLifecycleEvent.
         */
        ON_ANY
    }

    /**
     * Ordered: DESTROYED < INITIALIZED < CREATED < STARTED < RESUMED.
     */
    public enum State {
        DESTROYED,
        INITIALIZED,
        CREATED,
        STARTED,
        RESUMED;

        /**
         * Uses the enum's declared order. Example: STARTED.isAtLeast(CREATED) is true and
         * CREATED.isAtLeast(STARTED) is false, so reordering the constants changes every
         * comparison.
         */
        public boolean isAtLeast(State state) {
            return compareTo(state) >= 0;
        }
    }
}
