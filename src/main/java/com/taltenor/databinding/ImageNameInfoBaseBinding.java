/*
 * Abstract holder for a layout with an image, a tick image, and a name label and an info label. A
 * subclass locates the four views and passes them in, and the fields are final after construction.
 */
package com.taltenor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import com.taltenor.widgets.CustomTextView;

public abstract class ImageNameInfoBaseBinding extends ViewDataBinding {

    @NonNull
    public final AppCompatImageView ivImage;
    @NonNull
    public final AppCompatImageView ivTick;
    @NonNull
    public final CustomTextView tvImageInfo;
    @NonNull
    public final CustomTextView tvImageName;

    /**
     * The parameter order is ivImage, ivTick, tvImageInfo, tvImageName. Both pairs share a type,
     * so a swap by a caller would compile and only show at runtime.
     */
    protected ImageNameInfoBaseBinding(DataBindingComponent component, View root, int fieldCount, AppCompatImageView ivImage, AppCompatImageView ivTick, CustomTextView tvImageInfo, CustomTextView tvImageName) {

        super(component, root, fieldCount);

        this.ivImage = ivImage;
        this.ivTick = ivTick;
        this.tvImageInfo = tvImageInfo;
        this.tvImageName = tvImageName;

    }

}
