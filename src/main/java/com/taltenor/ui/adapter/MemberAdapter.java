/*
 * RecyclerView adapter that shows one text row per member, adding a localized owner label to the
 * member whose id equals ownerId. Rows are inflated from a single layout with data binding, and
 * the list is used as given, with no click handling.
 */
package com.taltenor.ui.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.taltenor.R;
import com.taltenor.databinding.TextBinding;
import com.taltenor.ui.model.FolderItem;

import java.util.List;

public class MemberAdapter extends RecyclerView.Adapter {

    private List<FolderItem> members;
    private Context context;
    private int ownerId;

    public MemberAdapter(Context context, List<FolderItem> members, int ownerId) {
        this.context = context;
        this.members = members;
        this.ownerId = ownerId;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((MemberViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return createHolder(viewGroup, viewType);
    }

    @NonNull
    public MemberViewHolder createHolder(@NonNull ViewGroup viewGroup, int viewType) {
        TextBinding binding = DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext()),
                R.layout.raw_item_member_list, viewGroup, false);
        return new MemberViewHolder(binding);
    }

    public void bindHolder(@NonNull MemberViewHolder holder, int position) {
        String name = members.get(position).getName();
        // For example, with ownerId 7, the member with id 7 shows as its name followed by the
        // owner string in parentheses; other members show only their name.
        if (members.get(position).getId() == ownerId)
            name += " (" + context.getString(R.string.owner) + ")";
        holder.binding.textView.setText(name);
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    class MemberViewHolder extends RecyclerView.ViewHolder {

        TextBinding binding;

        MemberViewHolder(@NonNull TextBinding itemView) {
            super(itemView.getRoot());
            this.binding = itemView;
        }
    }
}
