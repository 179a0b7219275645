/*
 * RecyclerView adapter for a grid of folder cards, each showing the folder's name and either a
 * cover thumbnail or a placeholder. When covers are enabled but none is stored, binding takes the
 * folder's first file from the database as the cover and writes that name back to both the
 * FolderInfo and the database. It then loads the image from the folder's thumbnails directory
 * through the image loader. Taps on the image and on the option view call onItemClick and
 * onItemMenuClick with the current position and item. The add, replace, remove and rename methods
 * change the list and send the matching change notification.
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

public abstract class FolderAdapter extends RecyclerView.Adapter {

    private List<FolderInfo> folders;
    /**
     * Read only during binding, to look up a folder's files and to store a chosen cover name.
     */
    private AppLockerDatabase repository;
    private MediaSaver imageLoader;

    //constructor
    protected FolderAdapter(List<FolderInfo> folders, AppLockerDatabase repository,
                            MediaSaver imageLoader) {
        this.folders = folders;
        this.repository = repository;
        this.imageLoader = imageLoader;
    }
    //abstract methods
    public abstract void onItemMenuClick(int position, FolderInfo item, View view);

    public abstract void onItemClick(int position, FolderInfo item);

    /**
     * The item is appended at the end, so its position is the new size minus one; for example, 3
     * folders become 4 and position 3 is reported.
     */
    public void addItem(FolderInfo folder) {
        folders.add(folder);
        notifyItemInserted(folders.size() - 1);
    }

    /**
     * Copies into the existing list instead of replacing the reference, so the list returned by
     * getItems stays current. A full refresh is sent because every position may change. The
     * argument must be a different list object from getItems(); passing that same list would empty
     * it during clear() before anything is copied.
     */
    public void replaceItems(List<FolderInfo> items) {
        folders.clear();
        folders.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * The position must be in 0..size-1; otherwise List.remove throws IndexOutOfBoundsException.
     */
    public void removeItem(int position) {
        folders.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Changes only the in-memory name and redraws that card. It returns the folder id, and the new
     * name is not written to the repository here.
     */
    public int renameItem(int position, String newName) {
        FolderInfo item = folders.get(position);
        item.setDisplayName(newName);
        notifyItemChanged(position);
        return item.getId();
    }

    //override methods
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((FolderViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    @NonNull
    public FolderViewHolder createHolder(@NonNull ViewGroup viewGroup, int viewType) {
        FolderCardBinding folderCardBinding = DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext()),
                R.layout.raw_item_folder_grid_span_two, viewGroup, false);
        return new FolderViewHolder(folderCardBinding);
    }

    public void bindHolder(@NonNull FolderViewHolder holder, int position) {
        FolderInfo folderInfo = folders.get(position);
        holder.binding.folderNameView.setText(folderInfo.getDisplayName());

        // Any exception from the database, the file check or the loader is caught and printed, and
        // the card keeps whatever the earlier steps had already set.
        try {
            // An empty cover name here means the placeholder is shown below.
            String coverImage = "";
            if (folderInfo.isCoverImageEnabled()) {
                coverImage = folderInfo.getCoverImageName();
                // If the folder has no stored cover, its first file becomes the cover and is
                // saved, so later binds find the name and skip this query.
                if (TextUtils.isEmpty(coverImage)) {
                    ArrayList<FileItem> list = repository.getFilesInFolder(folderInfo.getId());
                    if (list != null && !list.isEmpty()) {
                        coverImage = list.get(0).getName();
                        folderInfo.setCoverImageName(coverImage);
                        repository.updateFolderCoverImageName(folderInfo.getId(), coverImage);
                    }
                }
            }

            // Default folders get a gradient background. Two display names, matched by exact
            // string, also get their own placeholder icon; any other default folder, including one
            // that was renamed, gets the image gradient and the generic placeholder.
            int placeholderId = R.drawable.ic_placeholder_image;
            if (folderInfo.isDefault()) {
                if ("Cards IDs".equals(folderInfo.getDisplayName())) {
                    placeholderId = R.drawable.ic_paceholder_card;
                    holder.binding.imageView.setBackgroundResource(R.drawable.gradient_card_folder);
                } else if ("Significant".equals(folderInfo.getDisplayName())) {
                    placeholderId = R.drawable.ic_placeholder_significant;
                    holder.binding.imageView.setBackgroundResource(R.drawable.gradient_significant_folder);
                } else
                    holder.binding.imageView.setBackgroundResource(R.drawable.gradient_image_folder);
            }

            if (!TextUtils.isEmpty(coverImage)) {
                // The cover name is a file inside the folder's thumbnails subdirectory; for
                // example, path P and cover c.jpg resolve to P/thumbnails/c.jpg.
                coverImage = folderInfo.getPath() + "/thumbnails/" + coverImage;
                File file = new File(coverImage);
                // If the thumbnail file is missing, the placeholder is shown centered and unscaled
                // instead of being sent to the loader.
                if (file.exists())
                    imageLoader.displayImage(coverImage, placeholderId, holder.binding.imageView);
                else {
                    holder.binding.imageView.setImageResource(placeholderId);
                    holder.binding.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }
            } else {
                // Reached when covers are disabled or the folder has no files.
                holder.binding.imageView.setImageResource(placeholderId);
                holder.binding.imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }

        } catch (Exception e) {
            // Printing only: the card is still shown, possibly without an image.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    /**
     * Returns the backing list itself; changes made through it are not reported to the
     * RecyclerView.
     */
    public List<FolderInfo> getItems() {
        return folders;
    }

    //nested classes
    class FolderViewHolder extends RecyclerView.ViewHolder {

        FolderCardBinding binding;

        FolderViewHolder(FolderCardBinding itemView) {
            super(itemView.getRoot());
            this.binding = itemView;
            itemView.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the holder's current position at click time, so clicks stay right after
                    // rows move; a card that is being removed has none.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    onItemClick(getAdapterPosition(), folders.get(getAdapterPosition()));
                }
            });
            itemView.optionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same position check as the image tap; the tapped option view is passed as
                    // the third argument.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
                    onItemMenuClick(getAdapterPosition(), folders.get(getAdapterPosition()), v);
                }
            });
        }
    }
}
