/*
 * Abstract RecyclerView adapter for a folder's videos, shown as a list or as a two- or
 * three-column grid. Clicks, selection counts and single-item picks go to subclasses through three
 * abstract callbacks. Multi-select keeps two records in step: the selected flag on each FileItem,
 * which drives the tick icon, and selectedPositions, whose size is the reported count.
 * Single-select mode moves the cover choice from selectedIndex to the tapped item. Thumbnails come
 * from an existing thumbnail file, or else MediaSaver creates one under the user's folder.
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
import com.taltenor.databinding.DualImageBinding;
import com.taltenor.databinding.ImageNameInfoBaseBinding;
import com.taltenor.databinding.ImageTickLayoutBaseBinding;
import com.taltenor.ui.model.FileItem;
import com.taltenor.utils.AppUtils;
import com.taltenor.utils.MediaSaver;
import com.taltenor.utils.PrefsManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoViewHolder> {

    private final int spanTwoViewType = 1;
    private final int spanThreeViewType = 2;
    private final int listViewType = 3;

    private List<FileItem> videos;
    private PrefsManager session;
    private int layoutMode  ;
    /**
     * The position whose selected flag single-select mode sets and clears; it must be a valid
     * index in videos.
     */
    private int selectedIndex;
    private boolean selectionMode;
    private boolean singleSelectMode;
    /**
     * Adapter positions checked in multi-select mode; the click handler adds and removes them
     * alongside each item's selected flag.
     */
    private List<Integer> selectedPositions;
    private MediaSaver imageLoader;
    private AppLockerDatabase repository;
    private String folderName;


    protected VideoListAdapter(String folderName,PrefsManager session,List<FileItem> videos,AppLockerDatabase repository,MediaSaver imageLoader) {
        super();
        this.repository=repository;
        this.folderName=folderName;
        this.videos = videos;
        // layoutMode uses getItemViewType's numbering, not the view type constants, so the stored
        // 3 maps to the three-column view.
        this.layoutMode = listViewType;
        this.selectedPositions = new ArrayList<>();
        this.session = session;
        this.imageLoader = imageLoader;
        // Remember the item flagged as cover so single-select mode can start from it; with none
        // flagged, selectedIndex stays 0.
        for (int i = 0; i < videos.size(); i++) {
            FileItem videoItem = videos.get(i);
            if (videoItem.isCover()){
                selectedIndex = i;
                break;
            }
        }
    }

    public void addVideos(List<FileItem> videos){
        int lastIndex = this.videos.size();
        this.videos.addAll(videos);
        // The inserted range starts at the old size; for example, 10 existing items and 5 new ones
        // notify positions 10 to 14.
        notifyItemRangeInserted(lastIndex,videos.size());
    }

    // Drops checked items whose file no longer exists on disk.
    public void removeDeletedVideos(){
        for (int i = 0; i < videos.size(); i++) {
            FileItem videoItem = videos.get(i);
            if (videoItem.isSelected()){
                File file = new File(videoItem.getPath());
                if (!file.exists()){
                    // The item is dropped from the list and its record is deleted by id. The i--
                    // then revisits index i, which now holds the next item and would otherwise be
                    // skipped.
                    videos.remove(i);
                    repository.deleteFile(videoItem.getId());
                    notifyItemRemoved(i);
                    i--;
                }
            }
        }
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, so each holder gets one binding type and one
        // layout.
        if (viewType == spanTwoViewType){
            ImageTickLayoutBaseBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                    R.layout.raw_item_video_grid_span_two, parent, false);
            return new VideoViewHolder(binding);
        }else if (viewType == spanThreeViewType){
            DualImageBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                    R.layout.raw_item_video_grid_span_three, parent, false);
            return new VideoViewHolder(binding);
        }else {
            ImageNameInfoBaseBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                    R.layout.raw_item_video_list, parent, false);
            return new VideoViewHolder(binding);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull VideoViewHolder holder, int position) {
        try {
            FileItem videoItem = videos.get(position);

            // Each holder has exactly one non-null binding, set by the constructor it was built
            // with.
            if (holder.listBinding != null) {
                holder.bindThumbnail(holder.listBinding.ivImage, holder.listBinding.ivTick, videoItem);
                String videoFileName = videoItem.getName();
                // The shown name is the stored name up to the last _121a3m4j5p4g, followed by
                // getExtension(); a stored name abc_121a3m4j5p4g12 shows as abc plus the
                // extension. Without that marker, lastIndexOf gives -1, substring throws, and the
                // catch below leaves the row's texts unset.
                videoFileName = videoFileName.substring(0,videoFileName.lastIndexOf("_121a3m4j5p4g"));
                videoFileName = videoFileName.concat(videoItem.getExtension());
                holder.listBinding.tvImageName.setText(videoFileName);
                String info = videoItem.getSizeText() + ", created " + videoItem.getDateCreated();
                holder.listBinding.tvImageInfo.setText(info);
            }else if (holder.spanTwoBinding != null){
                holder.bindThumbnail(holder.spanTwoBinding.ivImage, holder.spanTwoBinding.ivTick, videoItem);
            }else if (holder.spanThreeBinding != null){
                holder.bindThumbnail(holder.spanThreeBinding.firstImageView, holder.spanThreeBinding.secondImageView, videoItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Layout mode 1 gives the list view, 2 the two-column grid, 3 the three-column grid, and
        // any other value the two-column grid.
        switch (layoutMode){
            case 1:return listViewType;
            case 2: return spanTwoViewType;
            case 3: return spanThreeViewType;
        }
        return spanTwoViewType;
    }

    /**
     * Leaving selection mode with removePreviousSelection unchecks items. When every item is
     * selected, all flags are cleared with one full refresh; otherwise only the recorded positions
     * are cleared and rebound. selectedPositions is emptied in every case.
     */
    public void setSelectionMode(boolean selectionMode, boolean removePreviousSelection) {
        this.selectionMode = selectionMode;
        if (!selectionMode && removePreviousSelection){
            if (selectedPositions.size() == videos.size()){
                for (int i = 0; i < videos.size(); i++) {
                    videos.get(i).setSelected(false);
                }
                notifyDataSetChanged();
            }else {
                for (int i = 0; i < selectedPositions.size(); i++) {
                    videos.get(selectedPositions.get(i)).setSelected(false);
                    notifyItemChanged(selectedPositions.get(i));
                }
            }
        }
        selectedPositions.clear();
    }

    public void setSingleSelectMode(boolean singleSelectMode){
        this.singleSelectMode = singleSelectMode;
        if (singleSelectMode) {
            // Needs a non-empty list, since selectedIndex stays 0 even when no item exists.
            videos.get(selectedIndex).setSelected(true);
            notifyItemChanged(selectedIndex);
        }else {
            videos.get(selectedIndex).setSelected(false);
            notifyItemChanged(selectedIndex);
        }
    }

    public boolean getSingleSelectMode(){
        return singleSelectMode;
    }

    public boolean getSelectionMode() {
        return selectionMode;
    }

    /**
     * Only fills selectedPositions. The FileItem flags are not set here and
     * onSelectionCountChanged is not called, so callers read getSelectedCount. With nothing
     * selected yet, one full refresh replaces the per-item notifications.
     */
    public void selectAll(){
        if (selectedPositions.isEmpty()) {
            for (int i = 0; i < videos.size(); i++) {
                selectedPositions.add(i);
            }
            notifyDataSetChanged();
        }else {
            for (int i = 0; i < videos.size(); i++) {
                if (!selectedPositions.contains(i)) {
                    selectedPositions.add(i);
                    notifyItemChanged(i);
                }
            }
        }
    }

    public void clearSelection(){
        selectedPositions.clear();
        notifyDataSetChanged();
    }

    public int getLayoutMode() {
        return layoutMode;
    }

    /**
     * A full refresh lets every row be rebound with the view type of the new mode.
     */
    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
        notifyDataSetChanged();
    }

    public int getSelectedCount(){
        return selectedPositions.size();
    }

    public List<FileItem> getVideos() {
        return videos;
    }

    /**
     * Called for a tap when neither selection mode is on.
     */
    public abstract void onItemClicked(int position, FileItem videoItem);

    /**
     * Called with the new size of selectedPositions after each multi-select toggle.
     */
    public abstract void onSelectionCountChanged(int count);

    /**
     * Called after a tap in single-select mode with the newly chosen position; single-select mode
     * turns off right after it returns.
     */
    public abstract void onSingleItemSelected(int position, FileItem videoItem);


    class VideoViewHolder extends RecyclerView.ViewHolder {

        ImageNameInfoBaseBinding listBinding;
        ImageTickLayoutBaseBinding spanTwoBinding;
        DualImageBinding spanThreeBinding;

        VideoViewHolder(ImageNameInfoBaseBinding itemBinding) {
            super(itemBinding.getRoot());
            listBinding = itemBinding;
            setupListeners();
        }

        VideoViewHolder(ImageTickLayoutBaseBinding itemBinding) {
            super(itemBinding.getRoot());
            spanTwoBinding = itemBinding;
            setupListeners();
        }

        VideoViewHolder(DualImageBinding itemBinding) {
            super(itemBinding.getRoot());
            spanThreeBinding = itemBinding;
            setupListeners();
        }

        private void setupListeners() {
            // A long press switches on selection mode and replays the click, so the pressed item
            // becomes the first selected; returning true consumes the press.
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
                public void onClick(View view) {
                    if (selectionMode) {
                        if (videos.get(getAdapterPosition()).isSelected()) {
                            videos.get(getAdapterPosition()).setSelected(false);
                            // The Integer cast makes this List.remove(Object), which removes the
                            // position value. remove(int) would remove by index instead, so for
                            // the list [7] and position 7 it would throw.
                            selectedPositions.remove((Integer) getAdapterPosition());
                            onSelectionCountChanged(selectedPositions.size());
                            itemView.findViewById(R.id.ivTick).setVisibility(View.GONE);
                            // Unchecking the last item ends selection mode, so the next tap acts
                            // as a normal click.
                            if (selectedPositions.isEmpty()){
                                selectionMode = false;
                            }
                        } else {
                            videos.get(getAdapterPosition()).setSelected(true);
                            selectedPositions.add(getAdapterPosition());
                            onSelectionCountChanged(selectedPositions.size());
                            itemView.findViewById(R.id.ivTick).setVisibility(View.VISIBLE);
                        }
                    }else if (singleSelectMode){
                        // The previous pick loses its selected and cover flags, both rows are
                        // rebound, and the tapped position becomes selectedIndex before the
                        // subclass is told.
                        videos.get(selectedIndex).setSelected(false);
                        videos.get(selectedIndex).setCover(false);
                        notifyItemChanged(selectedIndex);
                        selectedIndex = getAdapterPosition();
                        notifyItemChanged(selectedIndex);
                        onSingleItemSelected(getAdapterPosition(),videos.get(getAdapterPosition()));
                        singleSelectMode = false;
                    }else {
                        onItemClicked(getAdapterPosition(), videos.get(getAdapterPosition()));
                    }
                }
            });
        }

        void bindThumbnail(ImageView imageView, View ivTick, FileItem videoItem) {
            // An existing thumbnail file is loaded directly. Otherwise MediaSaver builds one from
            // the video into ROOT_FOLDER plus the user folder name plus folderName plus
            // /thumbnails, joined without separators, and is also given the item id and
            // repository.
            if (new File(videoItem.getThumbnailPath()).exists()) {
                imageLoader.displayImage(videoItem.getThumbnailPath(), R.drawable.ic_place_holder_video, imageView);
            } else {
                String imageSaveDir = AppUtils.ROOT_FOLDER + session.getUserFolderName() + folderName+ "/thumbnails";
                imageLoader.saveMediaAndShow(videoItem.getPath(),imageSaveDir, videoItem.getName(),
                        R.drawable.ic_place_holder_video,imageView,videoItem.getId(),false, repository);
            }
            // Holders are reused, so the tick is set both ways from the item's flag on every bind.
            if (videoItem.isSelected()){
                ivTick.setVisibility(View.VISIBLE);
            }else {
                ivTick.setVisibility(View.GONE);
            }
        }
    }
}
