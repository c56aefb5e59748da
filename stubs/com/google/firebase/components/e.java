// Stand-in for Firebase's ComponentContainer (obfuscated name kept: its caller uses it).
package com.google.firebase.components;

import java.util.Set;

public interface e {

    /** Every registered implementation of the type. */
    <T> Set<T> b(Class<T> type);
}
