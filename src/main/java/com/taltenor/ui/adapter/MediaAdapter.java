/*
 * RecyclerView adapter for the files of one folder, shown as a list or as a two- or three-column
 * grid according to layoutType, each cell with a thumbnail and a selection tick. Thumbnails that
 * exist on disk go straight to the image loader; missing ones are generated into the folder's
 * thumbnails directory by saveMediaAndShow. Clicks work in three modes. In multi-selection, taps
 * toggle an item's selected flag and its entry in selectedPositions and report the count. In
 * single-select, one tap moves selectedIndex and ends the mode. Otherwise taps go to onItemClick.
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
import com.taltenor.databinding.IconTickBinding;
import com.taltenor.databinding.ImageItemBinding;
import com.taltenor.databinding.ThumbTickBinding;
import com.taltenor.ui.model.FileItem;
import com.taltenor.utils.AppUtils;
import com.taltenor.utils.MediaSaver;
import com.taltenor.utils.PrefsManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class MediaAdapter extends RecyclerView.Adapter {

    /**
     * View-type codes shared by layoutType and getItemViewType; getItemViewType maps each
     * layoutType to a different code.
     */
    private final int gridTwoType = 1, gridThreeType = 2, listType = 3;
    private List<FileItem> items;
    /**
     * selectedIndex is the single-select position. It starts at the first item flagged as a cover
     * and stays 0 if there is none.
     */
    private int layoutType = listType, selectedIndex;
    private boolean singleSelectMode, selectionMode;
    /**
     * Boxed positions of the items chosen in multi-selection; its size is the count given to
     * onSelectionCountChanged.
     */
    private List<Integer> selectedPositions;
    private String folderName;
    private AppLockerDatabase repository;
    private PrefsManager settings;
    private MediaSaver imageLoader;

    protected MediaAdapter(String folderName, List<FileItem> items, PrefsManager settings,
                           AppLockerDatabase repository, MediaSaver imageLoader) {
        this.items = items;
        this.selectedPositions = new ArrayList<>();
        this.folderName = folderName;
        this.repository = repository;
        this.settings = settings;
        this.imageLoader = imageLoader;
        // Stops at the first cover, so if several items are flagged, the earliest one wins.
        for (int i = 0; i < items.size(); i++)
            if (items.get(i).isCover()) {
                selectedIndex = i;
                break;
            }
    }

    //abstract methods
    public abstract void onSelectionCountChanged(int count);

    public abstract void onSingleSelect(int position);

    public abstract void onItemClick(int position);

    /**
     * New items go after the current end, so the inserted range starts at the old size; for
     * example, 10 items plus 5 new report positions 10 to 14.
     */
    public void addItems(List<FileItem> newItems) {
        int previousSize = items.size();
        items.addAll(newItems);
        int addedSize = newItems.size();
        notifyItemRangeInserted(previousSize, addedSize);
    }

    public void removeItem(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Checks only selected items, removing each whose file no longer exists and deleting its
     * database record.
     */
    public void removeMissingItems() {
        for (int i = 0; i < items.size(); i++) {
            FileItem item = items.get(i);
            if (item.isSelected()) {
                File file = new File(item.getPath());
                if (!file.exists()) {
                    items.remove(i);
                    repository.deleteFile(item.getId());
                    notifyItemRemoved(i);
                    // The next item slides into index i after a removal, so i steps back; for
                    // example, after index 2 of 5 is removed, the old index 3 is checked next as
                    // index 2.
                    i--;
                }
            }
        }
    }

    //override methods
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((MediaViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    @NonNull
    public MediaViewHolder createHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == gridTwoType) {
            ThumbTickBinding itemBinding = DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext()),
                    R.layout.raw_item_image_grid_span_two, viewGroup, false);
            return new MediaViewHolder(itemBinding);
        } else if (viewType == gridThreeType) {
            IconTickBinding itemBinding = DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext()),
                    R.layout.raw_item_image_grid_span_three, viewGroup, false);
            return new MediaViewHolder(itemBinding);
        } else {
            ImageItemBinding itemBinding = DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext()),
                    R.layout.raw_item_image_list, viewGroup, false);
            return new MediaViewHolder(itemBinding);
        }
    }

    /**
     * Only one of the holder's three bindings is non-null, set by the constructor that built it,
     * so at most one branch runs.
     */
    public void bindHolder(@NonNull MediaViewHolder holder, int position) {
        try {
            FileItem item = items.get(position);
            if (holder.listBinding != null) {
                ImageView imageView = holder.listBinding.imageView;
                View tickView = holder.listBinding.tickView;
                holder.bindItem(imageView, tickView, item);
                String name = item.getName();
                // the stored name carries a marker suffix that is not shown
                name = name.substring(0, name.lastIndexOf("_121a3m4j5p4g"));
                // For example, a stored name "abc" followed by the marker and anything after it
                // shows as "abc" plus getExtension().
                name = name.concat(item.getExtension());
                holder.listBinding.nameView.setText(name);
                // Info line combines the size text and creation date, such as "<size>, created
                // <date>".
                String extraInfo = item.getSizeText() + ", created " + item.getDateCreated();
                holder.listBinding.infoView.setText(extraInfo);
            } else if (holder.gridTwoBinding != null)
                holder.bindItem(holder.gridTwoBinding.imageView, holder.gridTwoBinding.tickView, item);
            else if (holder.gridThreeBinding != null)
                holder.bindItem(holder.gridThreeBinding.imageView, holder.gridThreeBinding.tickView, item);

        } catch (Exception e) {
            // Failures are printed only, so a row can stay partly bound.
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each layoutType maps to a different code: grid three gives gridTwoType, grid two gives
        // listType, and list gives gridThreeType. createHolder inflates by the returned code, so,
        // for example, the default listType (3) returns 2, which inflates the three-column layout.
        switch (layoutType) {
            case gridThreeType:
                return gridTwoType;
            case gridTwoType:
                return listType;
            case listType:
                return gridThreeType;
            default:
                return gridTwoType;
        }
    }

    /**
     * With selection off and hideTicks set, selected flags are cleared. If every item is selected,
     * all flags are cleared and the whole list is refreshed once; otherwise only the recorded
     * positions are cleared and redrawn. The position list is emptied in every case, even when
     * ticks are kept.
     */
    public void setSelectionMode(boolean selectionMode, boolean hideTicks) {
        this.selectionMode = selectionMode;
        if (!selectionMode && hideTicks) {
            if (selectedPositions.size() == items.size()) {
                for (int i = 0; i < items.size(); i++)
                    items.get(i).setSelected(false);
                notifyDataSetChanged();
            } else
                for (int i = 0; i < selectedPositions.size(); i++) {
                    items.get(selectedPositions.get(i)).setSelected(false);
                    notifyItemChanged(selectedPositions.get(i));
                }
        }
        selectedPositions.clear();
    }

    /**
     * Turning the mode on ticks the item at selectedIndex, and turning it off unticks it; with an
     * empty list, items.get throws IndexOutOfBoundsException.
     */
    public void setSingleSelectMode(boolean singleSelectMode) {
        this.singleSelectMode = singleSelectMode;
        if (singleSelectMode) {
            items.get(selectedIndex).setSelected(true);
            notifyItemChanged(selectedIndex);
        } else {
            items.get(selectedIndex).setSelected(false);
            notifyItemChanged(selectedIndex);
        }
    }

    public boolean isSingleSelectMode() {
        return singleSelectMode;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * With nothing selected, every position is recorded and the list refreshed once; otherwise
     * only missing positions are added and redrawn one by one. Only selectedPositions changes
     * here, while bindItem draws ticks from each FileItem's selected flag.
     */
    public void selectAll() {
        if (selectedPositions.isEmpty()) {
            for (int i = 0; i < items.size(); i++)
                selectedPositions.add(i);
            notifyDataSetChanged();
        } else
            for (int i = 0; i < items.size(); i++)
                if (!selectedPositions.contains(i)) {
                    selectedPositions.add(i);
                    notifyItemChanged(i);
                }
    }

    /**
     * Empties the position list and redraws every row; the items' selected flags are not changed
     * here.
     */
    public void clearSelection() {
        selectedPositions.clear();
        notifyDataSetChanged();
    }

    public int getLayoutType() {
        return layoutType;
    }

    /**
     * After this call, getItemViewType returns a new code, so RecyclerView builds holders with the
     * matching layout as rows are redrawn.
     */
    public void setLayoutType(int type) {
        this.layoutType = type;
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return selectedPositions.size();
    }

    /**
     * Returns the backing list itself; changes made through it are not reported.
     */
    public List<FileItem> getItems() {
        return items;
    }

    //nested classes
    class MediaViewHolder extends RecyclerView.ViewHolder {

        /**
         * Exactly one binding is set, by whichever constructor ran, and bindHolder branches on
         * which one is non-null.
         */
        ImageItemBinding listBinding;
        ThumbTickBinding gridTwoBinding;
        IconTickBinding gridThreeBinding;

        MediaViewHolder(ImageItemBinding binding) {
            super(binding.getRoot());
            this.listBinding = binding;
            setupClickListeners();
        }

        MediaViewHolder(ThumbTickBinding binding) {
            super(binding.getRoot());
            this.gridTwoBinding = binding;
            setupClickListeners();
        }

        MediaViewHolder(IconTickBinding binding) {
            super(binding.getRoot());
            this.gridThreeBinding = binding;
            setupClickListeners();
        }

        private void setupClickListeners() {
            // A long press turns on selection mode and then replays the click, so the pressed item
            // becomes a selection; returning true consumes the press so no separate click follows.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    selectionMode = true;
                    v.callOnClick();
                    return true;
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In selection mode, the flag, the position list, the reported count and the
                    // ivTick view are updated together.
                    if (selectionMode) {
                        if (items.get(getAdapterPosition()).isSelected()) {
                            items.get(getAdapterPosition()).setSelected(false);
                            // Boxing with Integer.valueOf makes remove(Object) drop the matching
                            // value, not the element at that index.
                            selectedPositions.remove(Integer.valueOf(getAdapterPosition()));
                            onSelectionCountChanged(selectedPositions.size());
                            itemView.findViewById(R.id.ivTick).setVisibility(View.GONE);
                            // Removing the last selection ends selection mode, so the next plain
                            // tap goes to onItemClick.
                            if (selectedPositions.isEmpty())
                                selectionMode = false;
                        } else {
                            items.get(getAdapterPosition()).setSelected(true);
                            selectedPositions.add(getAdapterPosition());
                            onSelectionCountChanged(selectedPositions.size());
                            itemView.findViewById(R.id.ivTick).setVisibility(View.VISIBLE);
                        }
                    } else {
                        // The previous choice loses its selected and cover flags, the old and new
                        // rows are redrawn, the subclass gets the new index, and single-select
                        // ends after this one tap.
                        if (singleSelectMode) {
                            items.get(selectedIndex).setSelected(false);
                            items.get(selectedIndex).setCover(false);
                            MediaAdapter.this.notifyItemChanged(selectedIndex);
                            selectedIndex = getAdapterPosition();
                            MediaAdapter.this.notifyItemChanged(selectedIndex);
                            onSingleSelect(selectedIndex);
                            singleSelectMode = false;
                        } else
                            onItemClick(getAdapterPosition());
                    }
                }
            });
        }

        /**
         * Uses the existing thumbnail if the file is there. Otherwise saveMediaAndShow builds one
         * from the full file into ROOT_FOLDER + user folder name + folderName + "/thumbnails",
         * given the item id and repository.
         */
        void bindItem(ImageView imageView, View tickView, FileItem item) {
            File fileThumb = new File(item.getThumbnailPath());
            if (fileThumb.exists())
                imageLoader.displayImage(item.getThumbnailPath(), R.drawable.ic_placeholder_image, imageView);
            else {
                String thumbFolder = AppUtils.ROOT_FOLDER + settings.getUserFolderName() + folderName + "/thumbnails";
                imageLoader.saveMediaAndShow(item.getPath(), thumbFolder, item.getName(),
                        R.drawable.ic_placeholder_image, imageView, item.getId(), true, repository);
            }

            // The tick is reset from the item's flag on every bind, so a recycled view does not
            // keep the previous row's tick.
            if (item.isSelected())
                tickView.setVisibility(View.VISIBLE);
            else
                tickView.setVisibility(View.GONE);
        }
    }
}
