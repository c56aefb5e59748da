// Stand-in for Firebase's component Dependency (obfuscated name kept: its caller uses it).
package com.google.firebase.components;

public final class n {

    private final Class<?> type;

    private n(Class<?> type) {
        this.type = type;
    }

    /** A dependency on the set of every registered implementation of the type. */
    public static n c(Class<?> type) {
        return new n(type);
    }
}
