/*
 * Plays one stored video. VideoListActivity starts it with the file's path, name and extension,
 * and init wraps these into a single FileItem for ExportToCacheTask. The task reports back through
 * its ExportCallback with the paths it could open, and the first one is kept in
 * `tempVideoPath` for playback and sharing. In onDestroy that file is deleted unless it was
 * shared, and the task is cancelled. onPause pauses every player.
 */
package com.taltenor.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.taltenor.R;
import com.taltenor.databinding.VideoPlayerBinding;
import com.taltenor.recovery.ExportToCacheTask;
import com.taltenor.ui.model.FileItem;
import com.taltenor.utils.AppUtils;
import com.taltenor.widgets.xvideoplayer.MxVideoPlayerWidget;
import com.taltenor.widgets.xvideoplayer.PlayerManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoPlayerActivity extends SecureBaseActivity {
    private VideoPlayerBinding binding;
    /**
     * The path ExportToCacheTask returned. It stays null until onFilesOpened, so sharing and playback
     * do nothing before then.
     */
    private String tempVideoPath;
    private ExportToCacheTask openFilesTask;
    // set once the video was shared, so the file is kept on destroy
    private boolean isShared;
    // the decrypting copy into the cache reports its start and the opened paths here
    private final ExportToCacheTask.ExportCallback openCallback = new ExportToCacheTask.ExportCallback() {
        @Override
        public void onStart() {
            onOpenStarted();
        }

        @Override
        public void onFinished(List<String> paths) {
            onFilesOpened(paths);
        }
    };

    /**
     * The extra keys written here must match the ones init reads.
     */
    public static void start(Activity activity, String path, String name, String extension) {
        Intent intent = new Intent(activity, VideoPlayerActivity.class);
        intent.putExtra("videoPath", path);
        intent.putExtra("videoName", name);
        intent.putExtra("videoExtension", extension);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset on every creation, so a new instance deletes its opened file on destroy unless it
        // is shared again.
        isShared = false;
        binding = DataBindingUtil.setContentView(this, R.layout.activity_video_player);
        init();
    }

    private void init() {
        // A single-item list is built because ExportToCacheTask takes a list; only the first opened
        // path is used later.
        if (getIntent() != null) {
            String videoPath = getIntent().getStringExtra("videoPath");
            String videoName = getIntent().getStringExtra("videoName");
            String videoExtension = getIntent().getStringExtra("videoExtension");

            List<FileItem> list = new ArrayList<>();
            FileItem video = new FileItem();
            video.setPath(videoPath);
            video.setName(videoName);
            video.setExtension(videoExtension);
            list.add(video);

            openFilesTask = new ExportToCacheTask(this, openCallback).setFiles(list);
            openFilesTask.start();
        }

        binding.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        binding.ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sharing waits until the file has been opened. isShared is set before the share
                // attempt, so the file is kept even if AppUtils.shareFiles returns false.
                if (!TextUtils.isEmpty(tempVideoPath)) {
                    isShared = true;
                    List<String> shareFiles = new ArrayList<>();
                    shareFiles.add(tempVideoPath);
                    if (AppUtils.shareFiles(VideoPlayerActivity.this, shareFiles, "video/*")) {
                        shouldShowLogin = false;
                    }
                }
            }
        });
    }

    public void onOpenStarted() {
        binding.videoPlayer.loadingView.setVisibility(View.VISIBLE);
    }

    public void onFilesOpened(List<String> filesToOpen) {
        try {
            binding.progressBar.setVisibility(View.GONE);
            binding.videoPlayer.loadingView.setVisibility(View.INVISIBLE);
            // An empty result means nothing could be opened, so the error toast shows and nothing
            // plays. Any exception thrown while updating the views or starting playback is also
            // turned into that toast.
            if (!filesToOpen.isEmpty()) {
                tempVideoPath = filesToOpen.get(0);
                playVideo();
            } else {
                Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }

    private void playVideo() {
        if (!TextUtils.isEmpty(tempVideoPath)) {
            // The path goes to the player widget with the app name as title; the widget does the
            // decoding and drawing.
            binding.videoPlayer.setUp(tempVideoPath, 2, getString(R.string.app_name));
            // slides the top bar out while playing and back in when paused
            binding.videoPlayer.setUIStatusListener(new MxVideoPlayerWidget.UIStatusListener() {
                @Override
                public void onUIStatusChanged(MxVideoPlayerWidget.UIStatus modeWhileUIChanged) {
                    switch (modeWhileUIChanged) {
                        case MODE_PLAYING:
                            // The bar is hidden only when the exit animation ends. The visibility
                            // check keeps the animation from restarting on repeated PLAYING
                            // updates.
                            if (binding.llToolbar.getVisibility() == View.VISIBLE) {
                                Animation animation = AnimationUtils.loadAnimation(VideoPlayerActivity.this, R.anim.anim_top_out);
                                animation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        binding.llToolbar.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }
                                });
                                binding.llToolbar.startAnimation(animation);
                            }
                            break;
                        case MODE_PAUSE:
                            // The reverse of the PLAYING case: the slide-in animation runs only
                            // while the bar is gone, and it becomes visible when the animation
                            // ends. A slide-out still running is ended first, which hides the bar.
                            binding.llToolbar.clearAnimation();
                            if (binding.llToolbar.getVisibility() == View.GONE) {
                                Animation animation = AnimationUtils.loadAnimation(VideoPlayerActivity.this, R.anim.anim_top_in);
                                animation.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        binding.llToolbar.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }
                                });
                                binding.llToolbar.startAnimation(animation);
                            }
                            break;
                    }
                }
            });
        } else {
            Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // Removes the opened copy unless it was handed to a share target. Any failure here is
            // printed so that super.onDestroy still runs.
            if (!isShared && !TextUtils.isEmpty(tempVideoPath)) {
                File file = new File(tempVideoPath);
                if (file.exists()) {
                    file.delete();
                }
            }
            if (openFilesTask != null) {
                openFilesTask.cancel(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses every player handled by PlayerManager, so playback stops whenever this screen
        // leaves the foreground.
        PlayerManager.pauseAll();
    }
}
