/*
 * Exposes a folder card's image, its option icon and its folder name view, all passed once by a
 * subclass through the constructor and kept in final fields.
 */
package com.taltenor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import com.taltenor.widgets.CustomTextView;

public abstract class FolderCardBinding extends ViewDataBinding {

    @NonNull
    public final AppCompatImageView imageView;
    @NonNull
    public final AppCompatImageView optionView;
    @NonNull
    public final CustomTextView folderNameView;

    /**
     * Arguments come as image, option, then name, so a subclass reading them from numbered slots
     * must reorder them to fit.
     */
    protected FolderCardBinding(DataBindingComponent bindingComponent, View root, int localFieldCount, AppCompatImageView imageView, AppCompatImageView optionView, CustomTextView folderNameView) {

        super(bindingComponent, root, localFieldCount);
        this.imageView = imageView;
        this.optionView = optionView;
        this.folderNameView = folderNameView;
    }

}
