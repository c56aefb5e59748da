// Stand-in for the YouTube player API's YouTubePlayerFragment: a black video area that is its own
// player. It plays nothing; it records the id of the video it was asked to cue, for
// getCuedVideoId().
package com.google.android.youtube.player;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class YouTubePlayerFragment extends Fragment implements YouTubePlayer.Provider, YouTubePlayer {

    private String cuedVideoId;

    /** Sets up the player; the listener gets it, on the main looper. */
    public void initialize(String developerKey, final YouTubePlayer.OnInitializedListener listener) {
        // The key is never checked and the listener always gets success, never failure.
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationSuccess(this, this, false));
    }

    @Override
    public void cueVideo(String videoId) {
        cuedVideoId = videoId;
    }

    /** The id of the video last cued, or null. */
    public String getCuedVideoId() {
        return cuedVideoId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View videoArea = new FrameLayout(inflater.getContext());
        videoArea.setBackgroundColor(Color.BLACK);
        return videoArea;
    }
}
