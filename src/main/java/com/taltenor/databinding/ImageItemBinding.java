/*
 * Exposes an image, a tick overlay, an info line and a name line for one image item. A subclass
 * supplies all four through the constructor, and they stay fixed afterwards.
 */
package com.taltenor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import com.taltenor.widgets.CustomTextView;

public abstract class ImageItemBinding extends ViewDataBinding {

    @NonNull
    public final AppCompatImageView imageView;

    @NonNull
    public final AppCompatImageView tickView;

    @NonNull
    public final CustomTextView infoView;

    @NonNull
    public final CustomTextView nameView;

    /**
     * Argument order is image, tick, info, name; mixing up the two CustomTextView parameters still
     * compiles but puts each text in the other's view.
     */
    protected ImageItemBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, AppCompatImageView imageView, AppCompatImageView tickView, CustomTextView infoView, CustomTextView nameView) {

        super(bindingComponent, root, localFieldCount);
        this.imageView = imageView;
        this.tickView = tickView;
        this.infoView = infoView;
        this.nameView = nameView;
    }

}
