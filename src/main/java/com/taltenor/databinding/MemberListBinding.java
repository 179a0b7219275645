/*
 * Holds final, typed references to three views of one layout, an AppCompatImageView, a
 * RecyclerView and a CustomTextView, so callers reach them directly. A concrete subclass finds the
 * views and passes them to the constructor, which forwards the root and local field count to
 * ViewDataBinding before storing each view.
 */
package com.taltenor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taltenor.widgets.CustomTextView;

public abstract class MemberListBinding extends ViewDataBinding {
    @NonNull
    public final AppCompatImageView ivBack;
    @NonNull
    public final RecyclerView rvMemberList;
    @NonNull
    public final CustomTextView tvTitle;

    protected MemberListBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
            , AppCompatImageView ivBack, RecyclerView rvMemberList, CustomTextView tvTitle) {
        super(bindingComponent, root, localFieldCount);
        this.ivBack = ivBack;
        this.rvMemberList = rvMemberList;
        this.tvTitle = tvTitle;
    }
}
