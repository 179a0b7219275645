/*
 * Exposes an image view and two text views as public final fields for a subclass to fill. The
 * constructor passes the root and the local field count to ViewDataBinding, then stores the three
 * views in parameter order.
 */
package com.taltenor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.taltenor.widgets.CustomTextView;

public abstract class ImageTextBindingBase extends ViewDataBinding {

    @NonNull
    public final ImageView image;
    @NonNull
    public final CustomTextView tvText1;
    @NonNull
    public final CustomTextView tvText2;

    /**
     * Subclasses have to pass the image first, even though it comes from a later slot, as in
     * ImageTextBinding.
     */
    protected ImageTextBindingBase(DataBindingComponent bindingComponent, View root, int localFieldCount
        , ImageView image
        , CustomTextView tvText1
        , CustomTextView tvText2) {
        super(bindingComponent, root, localFieldCount);
        this.image = image;
        this.tvText1 = tvText1;
        this.tvText2 = tvText2;
    }
}
