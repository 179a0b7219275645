package com.taltenor.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.taltenor.R;
import com.taltenor.widgets.CustomRadioButton;
import com.taltenor.widgets.CustomTextView;

/**
 * Lock type chooser: a radio group with PIN and pattern buttons and a continue button.
 */
public class LockTypeBinding2 extends RadioGroupBinding {

    @Nullable
    private static final ViewDataBinding.b_2 sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {

        sViewsWithIds = new SparseIntArray();

        // Group is slot 1, PIN 2, pattern 3, continue 4; the constructor reads them in a different
        // order to fit the base signature.
        sViewsWithIds.put(R.id.rgLockType, 1);

        sViewsWithIds.put(R.id.rbPIN, 2);

        sViewsWithIds.put(R.id.rbPattern, 3);

        sViewsWithIds.put(R.id.btnContinue, 4);

    }

    @NonNull

    private final LinearLayout llRoot;

    private long mDirtyFlags = -1;

    public LockTypeBinding2(@Nullable android.databinding.c bindingComponent, @NonNull View root) {

        // Size 5 equals slot 4 plus one for the root at slot 0.
        this(bindingComponent, root, a(bindingComponent, root, 5, sIncludes, sViewsWithIds));

    }

    private LockTypeBinding2(android.databinding.c bindingComponent, View root, Object[] bindings) {

        // Continue button from slot 4 is passed first, then the two radio buttons, then the group.
        super(bindingComponent, root, 0
                , (CustomTextView) bindings[4]
                , (CustomRadioButton) bindings[2]
                , (CustomRadioButton) bindings[3]
                , (RadioGroup) bindings[1]
        );

        this.llRoot = (LinearLayout) bindings[0];

        this.llRoot.setTag(null);

        a(root);

        c();

    }

    @Override

    public void c() {

        synchronized (this) {

            // The single bit 0x1 is the only state this binding tracks.
            mDirtyFlags = 0x1L;

        }

        f();

    }

    @Override

    public boolean d() {

        synchronized (this) {

            if (mDirtyFlags != 0) {

                return true;

            }

        }

        return false;

    }

    @Override

    protected void b() {

        long dirtyFlags = 0;

        synchronized (this) {

            dirtyFlags = mDirtyFlags;

            // Cleared inside the lock so d() stays accurate across threads.
            mDirtyFlags = 0;

        }

    }

}
