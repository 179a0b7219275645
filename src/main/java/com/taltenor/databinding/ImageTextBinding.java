/*
 * Binds a LinearLayout row made of an image and two text views to the fields of
 * ImageTextBindingBase. The public constructor maps the view tree into four slots, and the private
 * one casts them, clears the root's tag and calls invalidateAll. The dirtyFlags word, locked on
 * this instance, records that a refresh is pending. No variables or observable fields exist, so
 * executeBindings only takes and resets that word.
 */
package com.taltenor.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.taltenor.R;

public class ImageTextBinding extends ImageTextBindingBase {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        // There are no includes, so null tells mapBindings to look only for views with ids.
        includes = null;
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.tvText1, 1);
        viewsWithIds.put(R.id.tvText2, 2);
        viewsWithIds.put(R.id.image, 3);
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;

    public ImageTextBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: 0 is the root, and 1 to 3 follow viewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, includes, viewsWithIds));
    }
    private ImageTextBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass expects image first, so slot 3 leads, followed by the text views in slots
        // 1 and 2.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (com.taltenor.widgets.CustomTextView) bindings[1]
            , (com.taltenor.widgets.CustomTextView) bindings[2]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        // The root's binding tag is cleared, and setRootTag then marks the root view for this
        // binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Zero local fields, so bit 0 alone signals a full refresh.
                dirtyFlags = 0x1L;
        }
        requestRebind();
    }
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and zeroing in one locked block keeps a concurrent invalidateAll from being
        // lost.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Every variable id is refused, since the layout declares none.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so changes never trigger a rebind.
        return false;
    }
}
