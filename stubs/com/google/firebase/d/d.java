// Stand-in for Firebase's GlobalLibraryVersionRegistrar (obfuscated name kept: its caller b.java
// uses it): the library versions registered process-wide; nothing in this app registers one.
package com.google.firebase.d;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class d {

    private static d instance;

    private final Set<e> versions = new HashSet<>();

    private d() {
    }

    /** The process-wide registrar. */
    public static synchronized d b() {
        if (instance == null) {
            instance = new d();
        }
        return instance;
    }

    /** The registered versions. */
    public synchronized Set<e> a() {
        return Collections.unmodifiableSet(new HashSet<>(versions));
    }
}
