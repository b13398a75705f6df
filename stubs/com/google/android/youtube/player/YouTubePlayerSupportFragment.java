package com.google.android.youtube.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stands in for the YouTube player API's support fragment, a player, as a plain one: once the
 * fragment starts, initialize reports success with a player that shows the id of the cued video
 * and does nothing else.
 */
public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    private YouTubePlayer.OnInitializedListener initializedListener;
    private final Player player = new Player();

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        initializedListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        player.view = new TextView(getContext());
        player.view.setText(player.videoId);
        return player.view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reported once; the player is new, so nothing was restored.
        if (initializedListener != null) {
            YouTubePlayer.OnInitializedListener listener = initializedListener;
            initializedListener = null;
            listener.onInitializationSuccess(this, player, false);
        }
    }

    static class Player implements YouTubePlayer {

        TextView view;
        String videoId;

        @Override
        public void setPlayerStyle(PlayerStyle style) {
        }

        @Override
        public void cueVideo(String videoId, int timeMillis) {
            this.videoId = videoId;
            if (view != null) {
                view.setText(videoId);
            }
        }

        @Override
        public void setFullscreen(boolean fullscreen) {
        }

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
        }
    }
}
