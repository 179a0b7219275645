/*
 * Shows video folders as two-column cards with a display name and a cover thumbnail. The caller
 * can add, replace, remove and rename entries, and each change is reported to the RecyclerView.
 * The cover name comes from the folder itself or, when that is empty, from the first file the
 * database lists for the folder; that name is then written back to both the model and the
 * database. Subclasses receive clicks on the card and on its options view, along with the position
 * and the folder at that position.
 */
package com.taltenor.ui.adapter;

import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taltenor.R;
import com.taltenor.database.AppLockerDatabase;
import com.taltenor.databinding.FolderCardBinding;
import com.taltenor.ui.model.FileItem;
import com.taltenor.ui.model.FolderInfo;
import com.taltenor.utils.MediaSaver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class VideoFolderAdapter extends RecyclerView.Adapter<VideoFolderAdapter.VideoFolderViewHolder> {

    private List<FolderInfo> folders;
    private AppLockerDatabase mediaStore;
    private MediaSaver imageLoader;

    protected VideoFolderAdapter(List<FolderInfo> folders, AppLockerDatabase mediaStore, MediaSaver imageLoader) {
        this.folders = folders;
        this.mediaStore = mediaStore;
        this.imageLoader = imageLoader;
    }


    /**
     * Appends at the end and notifies that index; for example, a list of 3 grows to 4 and position
     * 3 is inserted.
     */
    public void addFolder(FolderInfo folderInfo) {
        folders.add(folderInfo);
        notifyItemInserted(folders.size() - 1);
    }

    /**
     * Copies into the existing list instead of replacing it, so a list obtained earlier from
     * getFolders stays the adapter's list.
     */
    public void setFolders(List<FolderInfo> folders) {
        this.folders.clear();
        this.folders.addAll(folders);
        notifyDataSetChanged();
    }


    /**
     * Removes by index; notifyItemRemoved lets the RecyclerView shift the following cards without
     * rebinding all of them.
     */
    public void removeFolder(int position) {
        this.folders.remove(position);
        notifyItemRemoved(position);
    }


    /**
     * Changes only the display name held in memory and rebinds that card; the returned folder id
     * lets the caller store the new name elsewhere.
     */
    public int renameFolder(int position, String newName) {
        FolderInfo folderInfo = folders.get(position);
        folderInfo.setDisplayName(newName);
        notifyItemChanged(position);
        return folderInfo.getId();
    }

    @NonNull
    @Override
    public VideoFolderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FolderCardBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.raw_item_folder_grid_span_two, parent, false);
        return new VideoFolderViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull VideoFolderViewHolder holder, int position) {
        FolderInfo folderInfo = folders.get(position);

        holder.binding.folderNameView.setText(folderInfo.getDisplayName());

        try {
            String coverImagePath = "";
            // When covers are disabled for the folder, the path stays empty and the card falls
            // through to the video placeholder.
            if (folderInfo.isCoverImageEnabled()) {

                String coverImageName = folderInfo.getCoverImageName();
                if (!TextUtils.isEmpty(coverImageName)) {
                    coverImagePath = coverImageName;
                } else {
                    // no cover stored yet: take the first file of the folder and remember it
                    ArrayList<FileItem> fileItems = mediaStore.getFilesInFolder(folderInfo.getId());

                    // An empty folder gets no cover name, so the next bind queries the database
                    // again.
                    if (fileItems != null && !fileItems.isEmpty()) {
                        FileItem fileItem = fileItems.get(0);

                        coverImagePath = fileItem.getName();
                        // Saving the name in both the model and the database lets later binds, and
                        // later loads of the folder, skip the file query.
                        folderInfo.setCoverImageName(coverImagePath);
                        mediaStore.updateFolderCoverImageName(folderInfo.getId(), coverImagePath);
                    }
                }
            }

            // The gradient is set as the background on every bind, behind whichever image follows.
            holder.binding.imageView.setBackgroundResource(R.drawable.gradient_video_folder);

            if (!TextUtils.isEmpty(coverImagePath)) {

                // The stored name is a file name inside the folder's thumbnails directory; for
                // example, path "/v/Movies" and name "clip1" give "/v/Movies/thumbnails/clip1".
                coverImagePath = folderInfo.getPath()
                        + "/thumbnails/" + coverImagePath;


                File imageFile = new File(coverImagePath);

                if (imageFile.exists()) {
                    imageLoader.displayImage(coverImagePath,
                            R.drawable.ic_place_holder_video,
                            holder.binding.imageView
                    );
                } else {
                    // The thumbnail file is missing on disk: the placeholder is shown centred
                    // without scaling.
                    holder.binding.imageView.setImageResource(R.drawable.ic_place_holder_video);
                    holder.binding.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }
            } else {
                holder.binding.imageView.setImageResource(R.drawable.ic_place_holder_video);
                holder.binding.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }

        } catch (Exception ex) {
            // Any failure while choosing or loading the cover is only logged; the name set before
            // the try stays on the card.
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    /**
     * Returns the adapter's own list; changes made through it are not reported to the
     * RecyclerView.
     */
    public List<FolderInfo> getFolders() {
        return folders;
    }

    public abstract void onFolderClick(int position, FolderInfo folderInfo);

    public abstract void onMenuClick(int position, FolderInfo folderInfo, View anchor);

    class VideoFolderViewHolder extends RecyclerView.ViewHolder {
        FolderCardBinding binding;

        VideoFolderViewHolder(FolderCardBinding binding) {
            super(binding.getRoot());
            this.binding = binding;

            binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The folder is looked up with the position current at click time, so it
                    // matches the list after any add or remove.
                    onFolderClick(getAdapterPosition(), folders.get(getAdapterPosition()));
                }
            });

            binding.optionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onMenuClick(getAdapterPosition(), folders.get(getAdapterPosition()), view);
                }
            });
        }
    }
}
