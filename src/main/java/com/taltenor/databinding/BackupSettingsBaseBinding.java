/*
 * Holds typed references to the ten widgets of the backup settings screen, so callers reach them
 * without looking views up by ID. A concrete subclass resolves the views from the inflated layout
 * and passes them through the protected constructor. The constructor stores each one in a public
 * final field, and the fields never change after construction. No layout variables or observable
 * fields are declared here.
 */
package com.taltenor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.taltenor.widgets.CustomCheckBox;
import com.taltenor.widgets.CustomTextView;

public abstract class BackupSettingsBaseBinding extends ViewDataBinding {

    // views
    @NonNull
    public final CustomCheckBox cbEnableBackup;
    @NonNull
    public final CustomCheckBox cbEnableWifi;
    @NonNull
    public final ImageView ivAccountType;
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final SeekBar sbSpaceUsed;
    @NonNull
    public final CustomTextView tvAccountType;
    @NonNull
    public final CustomTextView tvBackedUpItems;
    @NonNull
    public final CustomTextView tvGetMoreSpace;
    @NonNull
    public final CustomTextView tvLastSynchronised;
    @NonNull
    public final CustomTextView tvSpaceUsed;

    protected BackupSettingsBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
            , CustomCheckBox cbEnableBackup
            , CustomCheckBox cbEnableWifi
            , ImageView ivAccountType
            , ImageView ivBack
            , SeekBar sbSpaceUsed
            , CustomTextView tvAccountType
            , CustomTextView tvBackedUpItems
            , CustomTextView tvGetMoreSpace
            , CustomTextView tvLastSynchronised
            , CustomTextView tvSpaceUsed
    ) {
        // The local field count tells the base binding how many observable slots to allocate. The
        // subclass passes 0 because it observes nothing.
        super(bindingComponent, root, localFieldCount);
        this.cbEnableBackup = cbEnableBackup;
        this.cbEnableWifi = cbEnableWifi;
        this.ivAccountType = ivAccountType;
        this.ivBack = ivBack;
        this.sbSpaceUsed = sbSpaceUsed;
        this.tvAccountType = tvAccountType;
        this.tvBackedUpItems = tvBackedUpItems;
        this.tvGetMoreSpace = tvGetMoreSpace;
        this.tvLastSynchronised = tvLastSynchronised;
        this.tvSpaceUsed = tvSpaceUsed;
    }

}
