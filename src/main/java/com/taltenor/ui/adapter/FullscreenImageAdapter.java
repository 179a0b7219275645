/*
 * ViewPager adapter that builds one page per file item. It reads the file's bytes through
 * FileManager and decodes them with Glide into the page's image view, showing the placeholder
 * until the bitmap arrives. Pages are inflated and attached in instantiateItem and detached in
 * destroyItem.
 */
package com.taltenor.ui.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.taltenor.R;
import com.taltenor.storage.FileManager;
import com.taltenor.ui.model.FileItem;

import java.util.ArrayList;

/**
 * Pager that shows each item's file, read through the file manager and decoded by Glide.
 */
public class FullscreenImageAdapter extends PagerAdapter {
    private Activity activity;
    private FileManager fileHelper;
    private ArrayList<FileItem> items;

    public FullscreenImageAdapter(Activity activity, FileManager fileHelper,ArrayList<FileItem> items) {
        this.activity = activity;
        this.fileHelper = fileHelper;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        View view = inflater.inflate(R.layout.layout_fullscreen_image, container, false);
        view.setTag(position);

        ImageView imgDisplay = view.findViewById(R.id.imgDisplay);
        // The placeholder drawable is used for the initial image, for Glide's loading state and
        // for its error state.
        loadImage(items.get(position).getPath(), R.drawable.ic_placeholder_image, imgDisplay);

        container.addView(view);
        return view;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Returning POSITION_NONE makes the pager destroy and rebuild every page on
        // notifyDataSetChanged, so pages of removed or reordered items are not kept.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as its key, so comparing identities is
        // enough.
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The cast assumes the inflated layout's root is a FrameLayout; any other root type throws
        // ClassCastException.
        container.removeView((FrameLayout) object);
    }

    private void loadImage(String path, @DrawableRes final int placeholderId, final ImageView imageView) {
        imageView.setImageResource(placeholderId);
        // The whole file is read into memory synchronously inside instantiateItem. If it returns
        // null, Glide is never called and only the placeholder remains.
        final byte[] imageData = fileHelper.readFile(path);

        if (imageData != null)
            try {
                // Glide is bound to the application context, so the request is not tied to the
                // activity's lifecycle. Disk caching is turned off, so the decoded bytes are not
                // written to Glide's disk cache.
                Glide.with(activity.getApplicationContext())
                        .load(imageData)
                        .asBitmap()
                        .placeholder(placeholderId)
                        .error(placeholderId)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                                // The scale type changes to FIT_CENTER only once the real bitmap
                                // is ready; until then the placeholder keeps the layout's own
                                // scale type.
                                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                imageView.setImageBitmap(bitmap);
                            }
                        });

            } catch (Exception e) {
                e.printStackTrace();
            }
    }
}
