/*
 * Exposes the views of a pattern screen, a fingerprint icon, a PatternLockView and three text
 * views, as public final fields. The constructor passes the root and the local field count to
 * ViewDataBinding, then stores each view in parameter order. Locating the views and refreshing
 * them are left to subclasses such as PatternLockBinding.
 */
package com.taltenor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.taltenor.patternlockview.PatternLockView;
import com.taltenor.widgets.CustomTextView;

public abstract class PatternBindingBase extends ViewDataBinding {

    @NonNull
    public final ImageView ivFingerprint;
    @NonNull
    public final PatternLockView lockView;
    @NonNull
    public final CustomTextView tvForgotPattern;
    @NonNull
    public final CustomTextView tvMainText;
    @NonNull
    public final CustomTextView tvSecondary;

    /**
     * The parameter order is alphabetical by field, not by slot; PatternLockBinding passes slot 3
     * first and slot 1 fourth.
     */
    protected PatternBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount
        , ImageView ivFingerprint
        , PatternLockView lockView
        , CustomTextView tvForgotPattern
        , CustomTextView tvMainText
        , CustomTextView tvSecondary) {
        super(bindingComponent, root, localFieldCount);
        this.ivFingerprint = ivFingerprint;
        this.lockView = lockView;
        this.tvForgotPattern = tvForgotPattern;
        this.tvMainText = tvMainText;
        this.tvSecondary = tvSecondary;
    }
}
