// Stand-in for the YouTube player API's YouTubePlayer.
package com.google.android.youtube.player;

public interface YouTubePlayer {

    /** Cues the video with this id, ready to play. */
    void cueVideo(String videoId);

    interface Provider {
    }

    interface OnInitializedListener {

        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
