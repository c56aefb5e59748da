// Stand-in for Firebase's ComponentContainer: what a component's factory gets its dependencies from.
package com.google.firebase.components;

import java.util.Set;

public interface ComponentContainer {

    /** Every registered implementation of the type. */
    <T> Set<T> setOf(Class<T> type);
}
