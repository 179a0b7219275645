/*
 * Inflates every data-bound layout in R.layout with DataBindingUtil and checks by reflection that
 * each public field of its binding is set, going into the bindings of included layouts too. The
 * application is plain Application, so only the layouts and their resources are used and the app's
 * own start-up never runs. A layout counts as data-bound when the generated DataBinderMapperImpl
 * knows the tag "layout/<name>_0", and the test expects exactly 48 of them, so adding or removing
 * such a layout changes that number. Two bindings are then checked by view ids, among them
 * HomeBinding, whose class name differs from its layout's.
 */
package com.taltenor.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import com.taltenor.DataBinderMapperImpl;
import com.taltenor.R;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Each data-bound layout inflates into its binding with every view and include bound. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the layouts alone, without the app's start-up
public class LayoutBindingTest {

    @Test
    public void everyLayoutBindsEveryField() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the views take their colours from the app's theme, as in the activities
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(app, app.getApplicationInfo().theme));
        DataBinderMapperImpl mapper = new DataBinderMapperImpl();
        int checked = 0;
        for (Field layout : R.layout.class.getFields()) {
            String name = layout.getName();
            // getLayoutId returns 0 for a tag that it does not know, which here means the layout
            // has no binding.
            if (mapper.getLayoutId("layout/" + name + "_0") == 0) continue;
            ViewDataBinding binding = DataBindingUtil.inflate(inflater, layout.getInt(null), null, false);
            assertNotNull(name, binding);
            assertFieldsSet(name, binding);
            checked++;
        }
        // Every data-bound layout must have gone through the checks above; this count changes
        // whenever one is added or removed.
        assertEquals(48, checked);

        // The layout activity_main is bound by HomeBinding, and activity_lock_screen by
        // LockScreenBinding.
        HomeBinding home = DataBindingUtil.inflate(inflater, R.layout.activity_main, null, false);
        assertEquals(R.id.fabCamera, home.fabCamera.getId());
        assertEquals(R.id.fabAddSharedAlbum, home.fabAddSharedAlbum.getId());
        LockScreenBinding lock = DataBindingUtil.inflate(inflater, R.layout.activity_lock_screen, null, false);
        assertEquals(R.id.tvLockType, lock.tvLockType.getId());
    }

    private static void assertFieldsSet(String name, ViewDataBinding binding) throws IllegalAccessException {
        // getFields gives only public fields, inherited ones included, which is why the declaring
        // package is checked below.
        for (Field field : binding.getClass().getFields()) {
            // the views are fields of the binding classes; the runtime's own are left out
            if (Modifier.isStatic(field.getModifiers())
                    || field.getDeclaringClass().getPackage() != HomeBinding.class.getPackage()) continue;
            Object value = field.get(binding);
            assertNotNull(name + "." + field.getName(), value);
            // Included layouts are themselves bindings, so their views are checked too, with the
            // path of field names in the message.
            if (value instanceof ViewDataBinding) assertFieldsSet(name + "." + field.getName(), (ViewDataBinding) value);
        }
    }
}
