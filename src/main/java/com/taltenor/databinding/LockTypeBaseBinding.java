/*
 * Holds the lock settings screen's views (the lock type row and label, the change-PIN label and
 * the fingerprint switch) plus the included toolbar binding, each stored once in a public final
 * field by the protected constructor.
 */
package com.taltenor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.LinearLayout;

import com.taltenor.widgets.CustomTextView;

public abstract class LockTypeBaseBinding extends ViewDataBinding {

    // views
    @NonNull
    public final LinearLayout llLockType;
    @NonNull
    public final SwitchCompat switchFingerPrint;
    @NonNull
    public final ToolbarTitleBaseBinding toolbar;
    @NonNull
    public final CustomTextView tvLockType;
    @NonNull
    public final CustomTextView tvChangePIN;

    protected LockTypeBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
            , LinearLayout llLockType
            , SwitchCompat switchFingerPrint
            , ToolbarTitleBaseBinding toolbar
            , CustomTextView tvLockType
            , CustomTextView tvChangePIN
    ) {
        super(bindingComponent, root, localFieldCount);
        this.llLockType = llLockType;
        this.switchFingerPrint = switchFingerPrint;
        this.toolbar = toolbar;
        // Marks the toolbar binding as contained so its rebind requests go through this binding.
        // It reads the field, so it comes after the assignment.
        setContainedBinding(this.toolbar);
        this.tvLockType = tvLockType;
        this.tvChangePIN = tvChangePIN;
    }

}
