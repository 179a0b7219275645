/*
 * Abstract holder for two image views, an image and a tick, that a subclass locates and passes in.
 * The fields are final after construction.
 */
package com.taltenor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

public abstract class ImageTickLayoutBaseBinding extends ViewDataBinding {

    @NonNull
    public final AppCompatImageView ivImage;
    @NonNull
    public final AppCompatImageView ivTick;

    protected ImageTickLayoutBaseBinding(DataBindingComponent component, View root, int fieldCount, AppCompatImageView ivImage, AppCompatImageView ivTick) {

        super(component, root, fieldCount);

        this.ivImage = ivImage;
        this.ivTick = ivTick;

    }

}
