/*
 * Shows shared folders as two-column cards, each with the folder name and a cover picture taken
 * from the first shared file the database returns for that folder. Subclasses supply the click
 * handling: tapping the picture calls onFolderClick and tapping the options view calls
 * onMenuClick. Both receive the holder's adapter position at the moment of the click.
 */
package com.taltenor.ui.adapter;

import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taltenor.R;
import com.taltenor.database.AppLockerDatabase;
import com.taltenor.databinding.FolderCardBinding;
import com.taltenor.ui.model.SharedFileItem;
import com.taltenor.ui.model.SharedFolderItem;
import com.taltenor.utils.MediaSaver;

import java.io.File;
import java.util.List;

public abstract class FolderGridAdapter extends RecyclerView.Adapter<FolderGridAdapter.FolderViewHolder> {

    private List<SharedFolderItem> folders;
    private AppLockerDatabase mediaStore;
    private MediaSaver imageLoader;

    protected FolderGridAdapter(List<SharedFolderItem> folders, AppLockerDatabase mediaStore, MediaSaver imageLoader) {
        this.folders = folders;
        this.mediaStore = mediaStore;
        this.imageLoader = imageLoader;
    }

    @NonNull
    @Override
    public FolderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every card uses the same layout, so viewType is ignored and a single holder type serves
        // all rows.
        FolderCardBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.raw_item_folder_grid_span_two, parent, false);
        return new FolderViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull FolderViewHolder holder, int position) {
        SharedFolderItem folder = folders.get(position);

        holder.binding.folderNameView.setText(folder.getName());

        try {
            // Stays empty when the folder has no files; new File("") never exists, so an empty
            // folder always ends in the placeholder branch.
            String coverImagePath = "";
            // The database is queried on every bind, so scrolling a card back into view repeats
            // the lookup.
            List<SharedFileItem> fileItems = mediaStore.getSharedFilesInFolder(folder.getId());

            if (fileItems != null && !fileItems.isEmpty()) {
                SharedFileItem fileItem = fileItems.get(0);
                coverImagePath = fileItem.getPath();
            }

            // A stored path may point to a file that is no longer on disk, so only an existing
            // file is handed to the image loader.
            File imageFile = new File(coverImagePath);

            if (imageFile.exists()) {
                imageLoader.displayImage(coverImagePath,
                        R.drawable.ic_placeholder_image,
                        holder.binding.imageView
                );
            } else {
                // Missing cover: the placeholder is shown centred without being scaled to fill the
                // card.
                holder.binding.imageView.setImageResource(R.drawable.ic_placeholder_image);
                holder.binding.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }

        } catch (Exception ex) {
            // Any failure while finding or loading the cover is only logged; the card keeps the
            // name set before the try and whatever image it already had.
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    public abstract void onFolderClick(int position);

    public abstract void onMenuClick(int position, View anchor);

    class FolderViewHolder extends RecyclerView.ViewHolder {
        FolderCardBinding binding;

        FolderViewHolder(FolderCardBinding binding) {
            super(binding.getRoot());
            this.binding = binding;

            // The position is read at click time rather than captured at bind time, so it reflects
            // inserts or removals made after the card was bound.
            binding.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    onFolderClick(getAdapterPosition());
                }
            });

            binding.optionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onMenuClick(getAdapterPosition(), view);
                }
            });
        }
    }
}
