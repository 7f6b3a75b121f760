/*
 * Plays the video at the "videoPath" intent extra with ExoPlayer, starting as soon as the screen
 * is created. onStop pauses playback and records whether it was set to play, and onStart resumes
 * only in that case. In landscape the title bar is hidden and the video fills the view. onDestroy
 * releases the player.
 */
package com.talvatia.courier.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.talvatia.courier.R;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;

public class VideoPlayActivity extends BaseActivity {

    private PlayerView playerView;

    private ExoPlayer player;

    /**
     * Starts false, so the first onStart after onCreate does not call play again; later it holds
     * the state saved in onStop.
     */
    private boolean playOnStart;

    private ConstraintLayout titleLayout;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏适配
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
            titleLayout.setVisibility(View.GONE);
        } else {
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
            titleLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitle(R.layout.activity_video_play, 0);
        playerView = findViewById(R.id.playView);
        titleLayout = findViewById(R.id.title);
        player = new ExoPlayer.Builder(this).build();
        playerView.setPlayer(player);
        MediaItem mediaItem = MediaItem.fromUri(getIntent().getStringExtra("videoPath"));
        player.setMediaItem(mediaItem);
        player.prepare();
        player.play();
        findViewById(R.id.cl_back).setOnClickListener(view -> {
            finish();
        });
    }


    @Override
    public void initContent() {

    }

    @Override
    public void onStart() {
        super.onStart();
        if (player != null && playOnStart) {
            player.play();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (player != null) {
            // Saved before pausing, so a video the user had paused stays paused after the activity
            // returns.
            playOnStart = player.getPlayWhenReady();
            player.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.release();
            // Set to null so the null checks in onStart and onStop skip the released player.
            player = null;
        }
    }
}
