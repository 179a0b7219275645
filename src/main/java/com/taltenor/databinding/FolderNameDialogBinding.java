/*
 * Holds final, typed references to the views of a dialog layout: a CustomEditText, a
 * TextInputLayout and three CustomTextViews. A concrete subclass finds the views and passes them
 * in. The constructor forwards the root and local field count to ViewDataBinding first and then
 * stores each view, so callers reach them without lookups.
 */
package com.taltenor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.view.View;

import com.taltenor.widgets.CustomEditText;
import com.taltenor.widgets.CustomTextView;

public abstract class FolderNameDialogBinding extends ViewDataBinding {
    @NonNull
    public final CustomEditText etFolderName;
    @NonNull
    public final TextInputLayout tilFolderName;
    @NonNull
    public final CustomTextView tvCancel;
    @NonNull
    public final CustomTextView tvOk;
    @NonNull
    public final CustomTextView tvTitle;

    /**
     * Arguments are matched by position, so a subclass must pass the edit text first and the title
     * text view last, in the order listed here.
     */
    protected FolderNameDialogBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
            , CustomEditText etFolderName, TextInputLayout tilFolderName, CustomTextView tvCancel
            , CustomTextView tvOk, CustomTextView tvTitle) {
        super(bindingComponent, root, localFieldCount);
        this.etFolderName = etFolderName;
        this.tilFolderName = tilFolderName;
        this.tvCancel = tvCancel;
        this.tvOk = tvOk;
        this.tvTitle = tvTitle;
    }
}
