// Stand-in for Firebase's component Dependency.
package com.google.firebase.components;

public final class Dependency {

    private final Class<?> type;

    private Dependency(Class<?> type) {
        this.type = type;
    }

    /** A dependency on the set of every registered implementation of the type. */
    public static Dependency setOf(Class<?> type) {
        return new Dependency(type);
    }
}
