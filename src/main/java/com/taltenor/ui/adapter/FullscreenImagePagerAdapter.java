/*
 * Builds each pager page from a layout, then loadImage sets the placeholder and reads the file's
 * bytes through the FileManager. When bytes come back, Glide decodes them into a bitmap for the
 * page. destroyItem takes pages out again, and getItemPosition makes every page be rebuilt when
 * the data set changes.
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.taltenor.R;
import com.taltenor.storage.FileManager;
import com.taltenor.ui.model.SharedFileItem;

import java.util.List;

/**
 * Pager adapter that decrypts each image from its path and shows it fullscreen, one page per
 * SharedFileItem.
 */
public class FullscreenImagePagerAdapter extends PagerAdapter {

    private Activity activity;
    private List<SharedFileItem> images;
    private FileManager decryptor;

    public FullscreenImagePagerAdapter(Activity activity, FileManager decryptor,List<SharedFileItem> images) {
        this.activity = activity;
        this.decryptor = decryptor;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        View viewLayout = inflater.inflate(R.layout.layout_fullscreen_image, container, false);
        viewLayout.setTag(position);
        ImageView imgDisplay = viewLayout.findViewById(R.id.imgDisplay);

        SharedFileItem image = images.get(position);

        loadImage(image.getPath(), R.drawable.ic_placeholder_image,imgDisplay);

        container.addView(viewLayout);
        return viewLayout;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position,@NonNull Object object) {
        // The root of layout_fullscreen_image must be a FrameLayout, or this cast throws.
        container.removeView((FrameLayout) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view,@NonNull  Object object) {
        // instantiateItem returns the page view itself, so an identity comparison matches a page
        // to its key.
        return view==object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager destroy and recreate every page on notifyDataSetChanged,
        // so changes to the list are shown.
        return POSITION_NONE;
    }

    private void loadImage(String path,@DrawableRes int placeHolder,ImageView imgDisplay){
        imgDisplay.setImageResource(placeHolder);
        // The whole file is read into memory before Glide runs; if readFile returns null, the
        // placeholder stays.
        byte[] buffer = decryptor.readFile(path);
        if (buffer != null){
            try {
                // The application context keeps the request independent of the activity's
                // lifecycle, and DiskCacheStrategy.NONE keeps the decoded image out of Glide's
                // disk cache. Any exception while building the request is only logged.
                Glide.with(activity.getApplicationContext())
                        .load(buffer)
                        .asBitmap()
                        .placeholder(placeHolder)
                        .error(placeHolder)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                                // FIT_CENTER is set only when the real bitmap arrives, so the
                                // placeholder keeps the layout's scale type.
                                imgDisplay.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                imgDisplay.setImageBitmap(resource);
                            }
                        });
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
