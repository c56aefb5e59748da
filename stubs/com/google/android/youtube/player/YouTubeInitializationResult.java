// Stand-in for the YouTube player API's YouTubeInitializationResult: why a player could not be
// set up (never the case here).
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
}
