/*
 * Declares typed, non-null references to a ProgressBar, four CustomTextViews and an included
 * toolbar binding. The protected constructor takes these from a subclass, stores each in a final
 * field and ties the toolbar binding to this one.
 */
package com.taltenor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ProgressBar;

import com.taltenor.widgets.CustomTextView;

public abstract class InvitationShareBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar pb;

  @NonNull
  public final ToolbarTitleBaseBinding toolbar;

  @NonNull
  public final CustomTextView tvInvitationCode;

  @NonNull
  public final CustomTextView tvMessage;

  @NonNull
  public final CustomTextView tvShare;

  @NonNull
  public final CustomTextView tvShareViaMsg;

  protected InvitationShareBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ProgressBar pb, ToolbarTitleBaseBinding toolbar, CustomTextView tvInvitationCode,
      CustomTextView tvMessage, CustomTextView tvShare, CustomTextView tvShareViaMsg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.pb = pb;
    this.toolbar = toolbar;
    // The toolbar is linked right after assignment, so the contained binding is the one just
    // stored in the field.
    setContainedBinding(this.toolbar);
    this.tvInvitationCode = tvInvitationCode;
    this.tvMessage = tvMessage;
    this.tvShare = tvShare;
    this.tvShareViaMsg = tvShareViaMsg;
  }
}
