/*
 * Holds final, typed references to a player layout's views: two ImageViews, a LinearLayout, a
 * ProgressBar and an MxVideoPlayerWidget. A concrete subclass finds them and passes them to the
 * constructor, which forwards the root and local field count to ViewDataBinding before storing
 * each view, so callers reach them without lookups.
 */
package com.taltenor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.taltenor.widgets.xvideoplayer.MxVideoPlayerWidget;

public abstract class VideoPlayerBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final ImageView ivShare;
    @NonNull
    public final LinearLayout llToolbar;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final MxVideoPlayerWidget videoPlayer;

    /**
     * Arguments are read by position. The two ImageViews share a type, so swapping them would
     * compile but wire ivBack and ivShare to each other's views.
     */
    protected VideoPlayerBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
            , ImageView ivBack, ImageView ivShare, MxVideoPlayerWidget videoPlayer
            , ProgressBar progressBar, LinearLayout llToolbar) {
        super(bindingComponent, root, localFieldCount);
        this.ivBack = ivBack;
        this.ivShare = ivShare;
        this.videoPlayer = videoPlayer;
        this.progressBar = progressBar;
        this.llToolbar = llToolbar;
    }
}
