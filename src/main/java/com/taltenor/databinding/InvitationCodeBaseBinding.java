/*
 * Holds the invitation code screen's input field, its join label and the included toolbar binding
 * in public final fields, each set once by the protected constructor.
 */
package com.taltenor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;

import com.taltenor.widgets.CustomEditText;
import com.taltenor.widgets.CustomTextView;

public abstract class InvitationCodeBaseBinding extends ViewDataBinding {

    // views
    @NonNull
    public final CustomEditText etInvitationCode;
    @NonNull
    public final ToolbarTitleBaseBinding toolbar;
    @NonNull
    public final CustomTextView tvJoin;

    protected InvitationCodeBaseBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
            , CustomEditText etInvitationCode
            , ToolbarTitleBaseBinding toolbar
            , CustomTextView tvJoin
    ) {
        super(bindingComponent, root, localFieldCount);
        this.etInvitationCode = etInvitationCode;
        this.toolbar = toolbar;
        // Links the toolbar binding to this one so its rebind requests are routed through this
        // binding.
        setContainedBinding(this.toolbar);
        this.tvJoin = tvJoin;
    }

}
