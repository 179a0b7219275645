/*
 * Holds the settings menu's six text entries and the included toolbar binding as public final
 * fields. The protected constructor fills them once from views a subclass has already resolved.
 */
package com.taltenor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;

import com.taltenor.widgets.CustomTextView;

public abstract class SettingsBaseBinding extends ViewDataBinding {

    // views
    @NonNull
    public final ToolbarTitleBaseBinding toolbar;
    @NonNull
    public final CustomTextView tvAbout;
    @NonNull
    public final CustomTextView tvAccount;
    @NonNull
    public final CustomTextView tvHelp;
    @NonNull
    public final CustomTextView tvLockScreen;
    @NonNull
    public final CustomTextView tvPrivateCloud;
    @NonNull
    public final CustomTextView tvUpgrade;

    protected SettingsBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
            , ToolbarTitleBaseBinding toolbar
            , CustomTextView tvAbout
            , CustomTextView tvAccount
            , CustomTextView tvHelp
            , CustomTextView tvLockScreen
            , CustomTextView tvPrivateCloud
            , CustomTextView tvUpgrade
    ) {
        super(bindingComponent, root, localFieldCount);
        this.toolbar = toolbar;
        // Ties the toolbar binding to this one so the child's rebinds are scheduled through the
        // parent. It comes right after the field is set because it reads that field.
        setContainedBinding(this.toolbar);
        this.tvAbout = tvAbout;
        this.tvAccount = tvAccount;
        this.tvHelp = tvHelp;
        this.tvLockScreen = tvLockScreen;
        this.tvPrivateCloud = tvPrivateCloud;
        this.tvUpgrade = tvUpgrade;
    }

}
