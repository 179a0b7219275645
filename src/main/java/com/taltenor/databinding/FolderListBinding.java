/*
 * Declares typed, non-null references for a layout with fourteen entries: four floating action
 * buttons and their menu, four LinearLayouts, a RecyclerView, two CustomTextViews, a plain View
 * and an included toolbar binding. A subclass locates these and hands them to the protected
 * constructor, which stores them in final fields. The constructor also ties the toolbar binding to
 * this one, so the toolbar is treated as a child of this binding rather than as a standalone one.
 */
package com.taltenor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.taltenor.widgets.CustomTextView;

public abstract class FolderListBinding extends ViewDataBinding {
  @NonNull
  public final FloatingActionButton fabCaptureImage;

  @NonNull
  public final FloatingActionButton fabCaptureVideo;

  @NonNull
  public final FloatingActionMenu fabMenu;

  @NonNull
  public final FloatingActionButton fabPickImage;

  @NonNull
  public final FloatingActionButton fabPickVideo;

  @NonNull
  public final LinearLayout ivDelete;

  @NonNull
  public final LinearLayout ivUnlock;

  @NonNull
  public final LinearLayout llBottomUnlock;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final RecyclerView rvImageFolders;

  @NonNull
  public final ToolbarTitleBaseBinding toolbar;

  @NonNull
  public final CustomTextView tvError;

  @NonNull
  public final CustomTextView tvSize;

  @NonNull
  public final View viewFloat;

  protected FolderListBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      FloatingActionButton fabCaptureImage, FloatingActionButton fabCaptureVideo,
      FloatingActionMenu fabMenu, FloatingActionButton fabPickImage,
      FloatingActionButton fabPickVideo, LinearLayout ivDelete, LinearLayout ivUnlock,
      LinearLayout llBottomUnlock, LinearLayout llContent, RecyclerView rvImageFolders,
      ToolbarTitleBaseBinding toolbar, CustomTextView tvError, CustomTextView tvSize, View viewFloat) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fabCaptureImage = fabCaptureImage;
    this.fabCaptureVideo = fabCaptureVideo;
    this.fabMenu = fabMenu;
    this.fabPickImage = fabPickImage;
    this.fabPickVideo = fabPickVideo;
    this.ivDelete = ivDelete;
    this.ivUnlock = ivUnlock;
    this.llBottomUnlock = llBottomUnlock;
    this.llContent = llContent;
    this.rvImageFolders = rvImageFolders;
    this.toolbar = toolbar;
    // Registers the included toolbar binding as contained in this binding, right after the field
    // receives it.
    setContainedBinding(this.toolbar);
    this.tvError = tvError;
    this.tvSize = tvSize;
    this.viewFloat = viewFloat;
  }
}
