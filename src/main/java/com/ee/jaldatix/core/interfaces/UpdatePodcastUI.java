package com.ee.jaldatix.core.interfaces;

import android.view.View;

/**
 * The host screen of the podcast mini player: shows it (with a new player view), removes the
 * current one and closes the podcast.
 */
public interface UpdatePodcastUI {
    void showPodcastPlayer();

    void showPodcastPlayer(View playerView);

    void removeAllPodcastViews();

    void closePodcast();
}
