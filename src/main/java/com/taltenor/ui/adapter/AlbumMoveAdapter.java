/*
 * RecyclerView adapter that shows folders as rows, each with its display name and file count, and
 * passes row taps to a subclass through onAlbumClick with the tapped position. Every row is
 * inflated from one layout with data binding. The adapter keeps the list object it was given, so
 * changes made to that list appear only after the caller sends a change notification.
 */
package com.taltenor.ui.adapter;

import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltenor.R;
import com.taltenor.databinding.ItemBinding;
import com.taltenor.ui.model.FolderInfo;
import com.taltenor.utils.MediaSaver;
import com.taltenor.utils.PrefsManager;

import java.util.List;

public abstract class AlbumMoveAdapter extends RecyclerView.Adapter {

    private List<FolderInfo> albums;
    private PrefsManager settings;
    private MediaSaver imageLoader;

    //constructor
    protected AlbumMoveAdapter(PrefsManager settings,
                               MediaSaver imageLoader, List<FolderInfo> albums) {
        this.albums = albums;
        this.settings = settings;
        this.imageLoader = imageLoader;
    }

    //override methods
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever builds AlbumViewHolder instances.
        bindHolder((AlbumViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    @NonNull
    public AlbumViewHolder createHolder(@NonNull ViewGroup viewGroup, int viewType) {
        ItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext()),
                R.layout.raw_item_move_to_album, viewGroup, false);
        return new AlbumViewHolder(binding);
    }

    public void bindHolder(@NonNull AlbumViewHolder holder, int position) {
        FolderInfo item = albums.get(position);
        holder.binding.nameView.setText(item.getDisplayName());
        // The count is followed by a fixed suffix; for example, a count of 12 shows as "12 Files".
        holder.binding.countView.setText(String.valueOf(item.getCount()).concat(" Files"));
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    //abstract methods
    public abstract void onAlbumClick(int position);

    //nested classes
    class AlbumViewHolder extends RecyclerView.ViewHolder {

        ItemBinding binding;

        AlbumViewHolder(ItemBinding itemView) {
            super(itemView.getRoot());
            this.binding = itemView;
            binding.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, so it follows rows that have
                    // moved. It can be RecyclerView.NO_POSITION (-1) while a row is being removed,
                    // and it is passed on as is, so onAlbumClick must handle that value.
                    onAlbumClick(getAdapterPosition());
                }
            });
        }
    }
}
