/*
 * Embeds a YouTube player for the video named by the url argument that newInstance sets.
 * Initialization starts in the constructor. On success, the player is stored, given the default
 * style, cued at the start with fullscreen off unless it was restored, and given a state listener
 * that logs when playback starts.
 */
package com.QUANEZA.coresuccesssystem.fragment;

import android.os.Bundle;
import android.util.Log;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;

public class PlayerYouTubeFrag extends YouTubePlayerSupportFragment {

    private final String API_KEY = "YOUR_YOUTUBE_API_KEY";
    private YouTubePlayer activePlayer;

    /**
     * Only onVideoStarted acts, by logging a debug line; the other player events are ignored.
     */
    YouTubePlayer.PlayerStateChangeListener playerStateListener = new YouTubePlayer.PlayerStateChangeListener() {

        @Override
        public void onLoading() {
        }

        @Override
        public void onLoaded(String s) {
        }

        @Override
        public void onAdStarted() {

        }

        @Override
        public void onVideoStarted() {
            Log.d("video", "youtube started play video.");
        }

        @Override
        public void onVideoEnded() {

        }

        @Override
        public void onError(YouTubePlayer.ErrorReason errorReason) {

        }
    };

    public PlayerYouTubeFrag() {

        // Runs when the fragment object is built, so getArguments in the success callback relies
        // on newInstance having set the bundle by then; a failure leaves activePlayer null.
        initialize(API_KEY, new YouTubePlayer.OnInitializedListener() {

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
            }

            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer createdPlayer, boolean wasRestored) {
                // Assigning the created player to the instance variable
                PlayerYouTubeFrag.this.activePlayer = createdPlayer;

                // Setting the player style
                PlayerYouTubeFrag.this.activePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);

                // A restored player keeps its own video and position, so only a fresh player is
                // cued; cueVideo loads at 0 ms without starting playback.
                if (!wasRestored) {
                    // cue the video given by the "url" argument when the player was not restored
                    PlayerYouTubeFrag.this.activePlayer.cueVideo(getArguments().getString("url"), 0);

                    PlayerYouTubeFrag.this.activePlayer.setFullscreen(false);
                }

                // The state listener is attached whether or not the player was restored.
                activePlayer.setPlayerStateChangeListener(playerStateListener);
            }
        });
    }

    public static PlayerYouTubeFrag newInstance(String url) {
        PlayerYouTubeFrag fragment = new PlayerYouTubeFrag();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * exit full screen state
     */
    public void exitFullScreen() {
        // activePlayer stays null until initialization succeeds, so callers check hasPlayer() first.
        activePlayer.setFullscreen(false);
    }

    public boolean hasPlayer() {
        // True once initialization has succeeded and stored the player.
        return activePlayer != null ? true : false;
    }
}
