package com.normezo.sdk;

import java.lang.ref.WeakReference;

/**
 * Weak reference to a registered activity or fragment. Two refs are equal when they hold the same
 * object, so registering the same screen again is no change.
 */
final class ScreenRef<T> extends WeakReference<T> {

    ScreenRef(T screen) {
        super(screen);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ScreenRef && ((ScreenRef<?>) o).get() == get();
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(get());
    }
}
