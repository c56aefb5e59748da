// Stand-in for Firebase's LibraryVersion (obfuscated name kept: its caller b.java uses it).
package com.google.firebase.d;

public abstract class e {

    /** The library's name. */
    public abstract String a();

    /** The library's version. */
    public abstract String b();
}
