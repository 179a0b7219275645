/*
 * Builds its children in code: a surface for the video, then a play icon, a title and a spinner
 * stacked above it, and drives one MediaPlayer at a time. setUp releases any earlier player, makes
 * a new one and prepares it asynchronously; onPrepared then starts playback. The surface callbacks
 * attach or detach the display as the surface comes and goes, so setUp works before or after the
 * surface exists. Every switch between playing and paused goes through showStatus, and the widget
 * stays in PlayerManager's set from setUp until release.
 */
package com.taltenor.widgets.xvideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.IOException;

/**
 * Plays one video file on the framework's MediaPlayer, fitted into the view by its aspect ratio.
 * A tap pauses or resumes; while paused a play button and the title show. The listener hears
 * each change between playing and paused, the end of the video counting as paused.
 */
public class MxVideoPlayerWidget extends FrameLayout implements SurfaceHolder.Callback {

    public enum UIStatus {
        MODE_PLAYING, MODE_PAUSE
    }

    public interface UIStatusListener {
        void onUIStatusChanged(UIStatus status);
    }

    public final View loadingView;
    private final SurfaceView surfaceView;
    private final ImageView playButton;
    private final TextView titleView;
    private SurfaceHolder surface;
    private MediaPlayer player;
    /**
     * Set only in onPrepared and cleared in release; play() checks it because start() on an
     * unprepared MediaPlayer is an illegal state.
     */
    private boolean prepared;
    private UIStatusListener statusListener;

    public MxVideoPlayerWidget(Context context) {
        this(context, null);
    }

    public MxVideoPlayerWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        playButton = new ImageView(context);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        playButton.setVisibility(GONE);
        addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setPadding(24, 24, 24, 24);
        titleView.setVisibility(GONE);
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        loadingView = new ProgressBar(context);
        loadingView.setVisibility(GONE);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // While preparing, play() returns at once, so a tap does nothing; after completion
                // start() plays again from the beginning.
                if (player != null && player.isPlaying()) {
                    pause();
                } else {
                    play();
                }
            }
        });
    }

    /**
     * Opens the file at path and starts it as soon as it is ready. Screen 2 is full screen: the
     * status bar is hidden while this view is shown.
     */
    public void setUp(String path, int screen, String title) {
        // Frees the previous player first, so two players never decode into this one surface.
        release();
        titleView.setText(title);
        // Any other screen value passes 0 and clears the full-screen flag a previous call asked
        // for.
        setSystemUiVisibility(screen == 2 ? SYSTEM_UI_FLAG_FULLSCREEN : 0);
        loadingView.setVisibility(VISIBLE);
        player = new MediaPlayer();
        // The surface may already exist from earlier; otherwise surfaceCreated attaches it later.
        if (surface != null) player.setDisplay(surface);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                loadingView.setVisibility(GONE);
                play();
            }
        });
        player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                fitSurface(width, height);
            }
        });
        // after an error the player reports completion too
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                loadingView.setVisibility(GONE);
                showStatus(UIStatus.MODE_PAUSE);
            }
        });
        // Registered before the data source is set, so a widget whose file fails to open still
        // sits in the set until release; pause() on it does nothing because nothing plays.
        PlayerManager.add(this);
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            // The overlay shows the paused state and the listener hears MODE_PAUSE, as at the end
            // of a video.
            loadingView.setVisibility(GONE);
            showStatus(UIStatus.MODE_PAUSE);
        }
    }

    public void setUIStatusListener(UIStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    private void play() {
        if (player == null || !prepared) return;
        player.start();
        showStatus(UIStatus.MODE_PLAYING);
    }

    void pause() {
        // Only a playing player is paused, so pauseAll can call this on every widget without
        // firing MODE_PAUSE twice.
        if (player == null || !player.isPlaying()) return;
        player.pause();
        showStatus(UIStatus.MODE_PAUSE);
    }

    private void showStatus(UIStatus status) {
        int pausedVisibility = status == UIStatus.MODE_PAUSE ? VISIBLE : GONE;
        playButton.setVisibility(pausedVisibility);
        titleView.setVisibility(pausedVisibility);
        // The display is kept awake only while video plays.
        setKeepScreenOn(status == UIStatus.MODE_PLAYING);
        if (statusListener != null) statusListener.onUIStatusChanged(status);
    }

    private void fitSurface(int videoWidth, int videoHeight) {
        // A zero size comes from a player without a known video size or a view not yet laid out;
        // dividing by it would give an infinite scale, so the surface keeps its current size.
        if (videoWidth == 0 || videoHeight == 0 || getWidth() == 0 || getHeight() == 0) return;
        // The smaller ratio fits the whole frame: a 1920x1080 video in a 1080x1920 view gives
        // min(0.5625, 1.78) = 0.5625, so the surface becomes 1080x607.
        float scale = Math.min(getWidth() / (float) videoWidth, getHeight() / (float) videoHeight);
        LayoutParams params = (LayoutParams) surfaceView.getLayoutParams();
        params.width = (int) (videoWidth * scale);
        params.height = (int) (videoHeight * scale);
        surfaceView.setLayoutParams(params);
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        // A new player from setUp must report onPrepared again before play() will start it.
        prepared = false;
        PlayerManager.remove(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Runs before super so the decoder is freed while the view is still whole; a later setUp
        // builds a new player.
        release();
        super.onDetachedFromWindow();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surface = holder;
        if (player != null) player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surface = null;
        // The player must not keep drawing into a surface that is gone; surfaceCreated reattaches
        // the next one.
        if (player != null) player.setDisplay(null);
    }
}
