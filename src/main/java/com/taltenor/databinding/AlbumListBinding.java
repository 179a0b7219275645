/*
 * Holds final, typed references to three views of one layout, a RecyclerView and two
 * CustomTextViews, so callers use them without view lookups. A concrete subclass finds the views
 * and passes them to the constructor, which forwards the root and local field count to
 * ViewDataBinding before storing each view.
 */
package com.taltenor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taltenor.widgets.CustomTextView;

public abstract class AlbumListBinding extends ViewDataBinding {
    @NonNull
    public final RecyclerView rvAlbumList;
    @NonNull
    public final CustomTextView tvCreateAlbum;
    @NonNull
    public final CustomTextView tvNoAlbum;

    protected AlbumListBinding(DataBindingComponent bindingComponent, View root, int localFieldCount
            , RecyclerView rvAlbumList, CustomTextView tvCreateAlbum, CustomTextView tvNoAlbum) {
        super(bindingComponent, root, localFieldCount);
        this.rvAlbumList = rvAlbumList;
        this.tvCreateAlbum = tvCreateAlbum;
        this.tvNoAlbum = tvNoAlbum;
    }
}
