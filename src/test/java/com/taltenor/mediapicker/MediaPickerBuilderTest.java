/*
 * Builds a multiple-choice image request with MediaPickerBuilder on a bare Activity and checks the
 * intent that it starts: ACTION_PICK with multiple selection allowed. It then builds a result as
 * the picker would return it, two PNG files as file URIs in ClipData, and checks that
 * obtainPathResult gives the path only of the image that passes the added ImageSizeConstraint.
 */
package com.taltenor.mediapicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.taltenor.mediapicker.internal.filter.ImageSizeConstraint;
import com.taltenor.mediapicker.loader.impl.ImageLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediaPickerBuilderTest {
    /**
     * Gives each test its own folder, which JUnit deletes after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A multiple choice comes back as clip data; an image under the minimum size is dropped. */
    @Test
    public void multipleChoiceGivesPathsOfImagesThatPassTheFilter() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The 400 by 400 image passes this constraint, and the image only 100 pixels wide is the
        // one that it drops.
        MediaPickerBuilder.from(activity).choose(SelectionMode.ofImage()).countable(true)
                .maxSelectable(Integer.MAX_VALUE).addFilter(new ImageSizeConstraint(320, 320, 5 * 1024 * 1024))
                .imageLoader(new ImageLoader()).forResult(1056);
        // The builder starts the picker itself, so the shadow holds its intent.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertTrue(picker.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        File large = image("large.png", 400, 400), small = image("small.png", 100, 400);
        ClipData clip = new ClipData("", new String[]{"image/png"}, new ClipData.Item(Uri.fromFile(large)));
        clip.addItem(new ClipData.Item(Uri.fromFile(small)));
        Intent result = new Intent();
        result.setClipData(clip);
        // The file URIs come back as plain file paths, in the order given, with the image that is
        // too small left out.
        assertEquals(Collections.singletonList(large.getPath()), MediaPickerBuilder.obtainPathResult(result));
    }

    private File image(String name, int width, int height) throws Exception {
        File file = folder.newFile(name);
        // A blank RGB image of the given size is enough, because the filter checks only the
        // image's size.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }
}
