/*
 * Exposes an item's icon, its LinearLayout root, a name line and a count line. A subclass supplies
 * all four through the constructor, which stores them once in final fields.
 */
package com.taltenor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.widget.LinearLayout;

import com.taltenor.widgets.CustomTextView;

public abstract class ItemBinding extends ViewDataBinding {

    @NonNull
    public final AppCompatImageView imageView;

    /**
     * The root is public here, so callers can reach the LinearLayout directly without casting the
     * View that getRoot returns.
     */
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final CustomTextView nameView;

    @NonNull
    public final CustomTextView countView;

    protected ItemBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, AppCompatImageView imageView, LinearLayout rootLayout, CustomTextView nameView, CustomTextView countView) {

        super(bindingComponent, root, localFieldCount);
        this.imageView = imageView;
        this.rootLayout = rootLayout;
        this.nameView = nameView;
        this.countView = countView;
    }

}
