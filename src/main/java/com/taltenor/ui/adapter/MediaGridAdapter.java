/*
 * Shows a folder's shared files as a list or as a two- or three-column grid, picking one of six
 * layouts per item from the span mode and from whether the item is an image or a video. Each
 * layout has its own binding class, and MediaViewHolder stores the binding it was built with in a
 * single field, leaving the others null. onBindViewHolder finds that non-null field to decide what
 * to fill in. A long click on an item owned by userId starts selection mode. After that, clicks
 * toggle items, keep selectedPositions in step with each item's selected flag and report the count
 * through onSelectionChanged; outside selection mode, clicks go to onItemClick.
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
import com.taltenor.databinding.ThumbTickBinding;
import com.taltenor.databinding.ImageItemBinding;
import com.taltenor.databinding.DualImageBinding;
import com.taltenor.databinding.ImageTickLayoutBaseBinding;
import com.taltenor.databinding.ImageNameInfoBaseBinding;
import com.taltenor.ui.model.SharedFileItem;
import com.taltenor.utils.AppUtils;
import com.taltenor.utils.MediaSaver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public abstract class MediaGridAdapter extends RecyclerView.Adapter<MediaGridAdapter.MediaViewHolder> {

    /**
     * View type ids returned by getItemViewType and matched in onCreateViewHolder; each id
     * combines a layout shape (two-column grid, three-column grid, list) with a media kind.
     */
    private final int imageSpanTwoType = 1;
    private final int videoSpanTwoType = 2;
    private final int imageSpanThreeType = 3;
    private final int videoSpanThreeType = 4;
    private final int imageListType = 5;
    private final int videoListType = 6;
    /**
     * Set to 3 in the constructor, so a new adapter starts as a three-column grid until
     * setSpanMode is called.
     */
    private int spanMode;
    private List<SharedFileItem> items;
    private boolean selecting;
    /**
     * Adapter positions of selected items in the order they were picked; entries are Integer
     * objects, which lets the click handler remove one by value.
     */
    private List<Integer> selectedPositions;
    private AppLockerDatabase mediaStore;
    private MediaSaver imageLoader;
    private String folderName;
    /**
     * Compared with each item's owner id; only items whose owner matches can be selected.
     */
    private int userId;

    protected MediaGridAdapter(int userId, String folderName, List<SharedFileItem> items, AppLockerDatabase mediaStore, MediaSaver imageLoader) {
        this.userId = userId;
        this.spanMode = 3;
        this.items = items;
        this.folderName = folderName;
        this.mediaStore = mediaStore;
        this.selectedPositions = new ArrayList<>();
        this.imageLoader = imageLoader;
    }

    @NonNull
    @Override
    public MediaViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each branch inflates a different binding class, and the matching MediaViewHolder
        // constructor overload is chosen by that class, which sets which holder field is non-null.
        if (viewType == imageSpanTwoType) {
            ThumbTickBinding imageSpanTwoBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                    R.layout.raw_item_image_grid_span_two, parent, false);
            return new MediaViewHolder(imageSpanTwoBinding);
        } else if (viewType == videoSpanTwoType) {
            ImageTickLayoutBaseBinding videoSpanTwoBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                    R.layout.raw_item_video_grid_span_two, parent, false);
            return new MediaViewHolder(videoSpanTwoBinding);
        } else if (viewType == imageSpanThreeType) {
            IconTickBinding imageSpanThreeBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                    R.layout.raw_item_image_grid_span_three, parent, false);
            return new MediaViewHolder(imageSpanThreeBinding);
        } else if (viewType == videoSpanThreeType) {
            DualImageBinding videoSpanThreeBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                    R.layout.raw_item_video_grid_span_three, parent, false);
            return new MediaViewHolder(videoSpanThreeBinding);
        } else if (viewType == imageListType) {
            ImageItemBinding imageListBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                    R.layout.raw_item_image_list, parent, false);
            return new MediaViewHolder(imageListBinding);
        } else if (viewType == videoListType) {
            ImageNameInfoBaseBinding videoListBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                    R.layout.raw_item_video_list, parent, false);
            return new MediaViewHolder(videoListBinding);
        } else {
            ImageItemBinding imageListBinding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                    R.layout.raw_item_image_list, parent, false);
            return new MediaViewHolder(imageListBinding);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull MediaViewHolder holder, int position) {
        try {
            SharedFileItem item = items.get(position);


            // Exactly one binding field is non-null per holder, so this chain runs one branch.
            // Only the two list layouts also show a name and an info line.
            if (holder.imageListBinding != null) {

                holder.bindThumbnail(holder.imageListBinding.imageView, holder.imageListBinding.tickView, item);
                String name = item.getName();
                // Keeps the part of the stored name before the last occurrence of the marker
                // string and appends the extension; if the marker is absent, lastIndexOf gives -1,
                // substring throws, and the catch below leaves the row with its thumbnail but
                // without the new name and info.
                String convertedName = name.substring(0, name.lastIndexOf("_121a3m4j5p4g"));
                holder.imageListBinding.nameView.setText(convertedName.concat(item.getExtension()));
                // Builds text of the form "<size text>, created <date>" from the item's own size
                // text and creation date.
                String info = item.getSizeText() + ", " + "created " + item.getDateCreated();
                holder.imageListBinding.infoView.setText(info);


            } else if (holder.imageSpanTwoBinding != null) {

                holder.bindThumbnail(holder.imageSpanTwoBinding.imageView, holder.imageSpanTwoBinding.tickView, item);

            } else if (holder.imageSpanThreeBinding != null) {
                holder.bindThumbnail(holder.imageSpanThreeBinding.imageView, holder.imageSpanThreeBinding.tickView, item);

            } else if (holder.videoListBinding != null) {

                holder.bindThumbnail(holder.videoListBinding.ivImage, holder.videoListBinding.ivTick, item);
                String name = item.getName();
                String convertedName = name.substring(0, name.lastIndexOf("_121a3m4j5p4g"));
                holder.videoListBinding.tvImageName.setText(convertedName.concat(item.getExtension()));
                String info = item.getSizeText() + ", " + "created " + item.getDateCreated();
                holder.videoListBinding.tvImageInfo.setText(info);

            } else if (holder.videoSpanTwoBinding != null) {
                holder.bindThumbnail(holder.videoSpanTwoBinding.ivImage, holder.videoSpanTwoBinding.ivTick, item);

            } else if (holder.videoSpanThreeBinding != null) {
                // This layout has no separate tick view, so its second image view is passed as the
                // view whose visibility follows the selected flag.
                holder.bindThumbnail(holder.videoSpanThreeBinding.firstImageView, holder.videoSpanThreeBinding.secondImageView, item);
            }
        } catch (Exception e) {
            // Any exception while binding is only logged, so one bad item leaves its row partly
            // filled instead of stopping the list.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // span mode 1 is the list, 2 and 3 are grids with that many columns; media type 1 is an image
        switch (spanMode) {
            case 1:
                // Example: spanMode 2 and media type 2 give videoSpanTwoType (2); a span mode
                // other than 1, 2 or 3 falls back to the two-column types.
                return items.get(position).getMediaType() == 1 ? imageListType : videoListType;
            case 2:
                return items.get(position).getMediaType() == 1 ? imageSpanTwoType : videoSpanTwoType;
            case 3:
                return items.get(position).getMediaType() == 1 ? imageSpanThreeType : videoSpanThreeType;
            default:
                return items.get(position).getMediaType() == 1 ? imageSpanTwoType : videoSpanTwoType;
        }
    }

    /**
     * Turns selection mode on or off. Only when turning it off with deselectItems true does it
     * clear each item's selected flag and refresh those rows. With deselectItems false the flags
     * stay set, but the position list is still emptied.
     */
    public void setSelectionMode(boolean selecting, boolean deselectItems) {
        this.selecting = selecting;
        if (!selecting && deselectItems) {

            // When every item is selected, one full refresh replaces a change notification per
            // position.
            if (selectedPositions.size() == items.size()) {

                for (int i = 0; i < items.size(); i++) {
                    items.get(i).setSelected(false);
                }
                notifyDataSetChanged();

            } else {
                // Clears only the items recorded in selectedPositions and refreshes each of those
                // rows, so ticks on other rows are left as they are.
                for (int i = 0; i < selectedPositions.size(); i++) {
                    items.get(selectedPositions.get(i)).setSelected(false);
                    notifyItemChanged(selectedPositions.get(i));
                }
            }
        }

        // Runs in every case, so getSelectedCount returns 0 after any call.
        selectedPositions.clear();
    }


    public boolean isSelecting() {
        return selecting;
    }

    /**
     * Adds to selectedPositions every item whose selected flag is already set and whose position
     * is not yet recorded, refreshing each such row; it does not change any item's flag.
     */
    public void selectAll() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isSelected() && !selectedPositions.contains(i)) {
                selectedPositions.add(i);
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Empties the position list only; item flags are untouched, so after the full refresh each
     * tick still follows its item's own flag.
     */
    public void clearSelection() {
        selectedPositions.clear();
        notifyDataSetChanged();
    }

    public int getSpanMode() {
        return spanMode;
    }

    public void setSpanMode(int spanMode) {
        // Every item's view type depends on spanMode, so all rows are rebound to get their new
        // layouts.
        this.spanMode = spanMode;
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return selectedPositions.size();
    }

    /**
     * Called with the new number of selected items after each toggle in selection mode.
     */
    public abstract void onSelectionChanged(int selected);

    /**
     * Called for a click made outside selection mode, with the item's current adapter position.
     */
    public abstract void onItemClick(int position);

    /**
     * Holds one of the six binding types; the constructor used decides which field is set, and the
     * rest stay null for the holder's whole life.
     */
    class MediaViewHolder extends RecyclerView.ViewHolder {
        ThumbTickBinding imageSpanTwoBinding;
        IconTickBinding imageSpanThreeBinding;
        ImageItemBinding imageListBinding;

        ImageTickLayoutBaseBinding videoSpanTwoBinding;

        DualImageBinding videoSpanThreeBinding;
        ImageNameInfoBaseBinding videoListBinding;


        MediaViewHolder(ImageItemBinding imageListBinding) {
            super(imageListBinding.getRoot());
            this.imageListBinding = imageListBinding;
            setupListeners();
        }

        MediaViewHolder(ThumbTickBinding imageSpanTwoBinding) {
            super(imageSpanTwoBinding.getRoot());
            this.imageSpanTwoBinding = imageSpanTwoBinding;
            setupListeners();
        }

        MediaViewHolder(IconTickBinding imageSpanThreeBinding) {
            super(imageSpanThreeBinding.getRoot());
            this.imageSpanThreeBinding = imageSpanThreeBinding;
            setupListeners();
        }

        MediaViewHolder(ImageNameInfoBaseBinding videoListBinding) {
            super(videoListBinding.getRoot());
            this.videoListBinding = videoListBinding;
            setupListeners();
        }

        MediaViewHolder(ImageTickLayoutBaseBinding videoSpanTwoBinding) {
            super(videoSpanTwoBinding.getRoot());
            this.videoSpanTwoBinding = videoSpanTwoBinding;
            setupListeners();
        }

        MediaViewHolder(DualImageBinding videoSpanThreeBinding) {
            super(videoSpanThreeBinding.getRoot());
            this.videoSpanThreeBinding = videoSpanThreeBinding;
            setupListeners();
        }


        /**
         * Attached once per holder by every constructor; both listeners read the item at the
         * holder's current adapter position, so they follow the data after the holder is recycled.
         */
        private void setupListeners() {
            // only the signed-in user's own items can be selected
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Long click on an item owned by userId switches selection mode on and then
                    // runs the click listener. There, selecting is now true, so the pressed item
                    // is toggled into the selection at once.
                    if (items.get(getAdapterPosition()).getOwnerId() == userId) {
                        selecting = true;
                        view.callOnClick();
                    }
                    // Returning true consumes the long press for every item, including ones the
                    // user does not own, which then get no selection and no plain click.
                    return true;
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selecting) {

                        // In selection mode, clicks on items owned by someone else do nothing.
                        if (items.get(getAdapterPosition()).getOwnerId() == userId) {

                            if (items.get(getAdapterPosition()).isSelected()) {
                                items.get(getAdapterPosition()).setSelected(false);
                                // The cast makes remove take the position as an object to find by
                                // value; passing the plain int would remove by index instead.
                                selectedPositions.remove((Integer) getAdapterPosition());
                                onSelectionChanged(selectedPositions.size());
                                // The tick is hidden by looking up the view with id ivTick in this
                                // row, without rebinding the row.
                                itemView.findViewById(R.id.ivTick).setVisibility(View.GONE);

                                // Deselecting the last item ends selection mode, so the next click
                                // opens an item instead of selecting it.
                                if (selectedPositions.isEmpty()) {
                                    selecting = false;
                                }

                            } else {
                                items.get(getAdapterPosition()).setSelected(true);
                                // Positions are appended in selection order; the count passed to
                                // onSelectionChanged is the list size after the add.
                                selectedPositions.add(getAdapterPosition());
                                onSelectionChanged(selectedPositions.size());
                                itemView.findViewById(R.id.ivTick).setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        onItemClick(getAdapterPosition());
                    }
                }
            });
        }


        /**
         * Loads the image from the item's path when that file exists. Otherwise it asks the loader
         * to produce and show a thumbnail, passing the mediaStore, the media type and a thumbnail
         * folder inside this folder's shared directory. It then sets the tick from the item's
         * flag.
         */
        void bindThumbnail(ImageView imageView, View tickView, SharedFileItem item) {

            File imageFile = new File(item.getPath());

            if (imageFile.exists()) {
                imageLoader.displayImage(item.getPath(),
                        R.drawable.ic_placeholder_image, imageView);

            } else {
                // Example: with folderName "Trip" this gives SHARED_FOLDERS_DIR +
                // "/Trip/thumbnails".
                String thumbnailFolder = AppUtils.SHARED_FOLDERS_DIR + "/" + folderName + "/" + "thumbnails";
                imageLoader.saveMediaAndShow(item.getPath(),
                        thumbnailFolder, item.getName(),
                        R.drawable.ic_placeholder_image,
                        imageView,
                        item.getMediaType(),
                        true,
                        mediaStore);
            }

            // Rows are recycled, so the tick must be set both ways on each bind or a reused row
            // would keep the previous item's tick.
            if (item.isSelected()) {
                tickView.setVisibility(View.VISIBLE);
            } else {
                tickView.setVisibility(View.GONE);
            }

        }

    }
}
