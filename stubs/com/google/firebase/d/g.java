// Stand-in for Firebase's UserAgentPublisher (obfuscated name kept: its caller b.java uses it).
package com.google.firebase.d;

public interface g {

    /** The user-agent string. */
    String a();
}
