// Stand-in for Firebase's UserAgentPublisher: what publishes the user-agent string of the Firebase
// libraries in use.
package com.google.firebase.platforminfo;

public interface UserAgentPublisher {

    String getUserAgent();
}
