package com.taltenor.wheelview.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a WheelView's items as text rows of one height. An empty row pads each end so the first
 * and last item can stand in the middle; in a looping wheel the items repeat without end instead.
 */
public class WheelAdapter<T> extends BaseAdapter {
    private final Context context;
    private List<T> data = new ArrayList<>();
    private int itemHeight;
    private boolean loop;
    private int selectedIndex = -1;

    public WheelAdapter(Context context) {
        this.context = context;
    }

    public void setup(List<T> data, int itemHeight, boolean loop) {
        this.data = data;
        this.itemHeight = itemHeight;
        this.loop = loop;
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    /** The item index shown at a list position, or -1 for a padding row. */
    public int indexAt(int position) {
        if (data.isEmpty()) return -1;
        if (loop) return position % data.size();
        return position >= 1 && position <= data.size() ? position - 1 : -1;
    }

    public List<T> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return loop && !data.isEmpty() ? Integer.MAX_VALUE : data.size() + 2;
    }

    @Override
    public T getItem(int position) {
        int index = indexAt(position);
        return index < 0 ? null : data.get(index);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) convertView;
        if (view == null) {
            view = new TextView(context);
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
            view.setGravity(Gravity.CENTER);
            view.setMaxLines(2);
            view.setEllipsize(TextUtils.TruncateAt.END);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }
        T item = getItem(position);
        view.setText(item == null ? "" : item.toString());
        view.setTextColor(indexAt(position) == selectedIndex ? 0xFF0288D1 : 0xFF888888);
        return view;
    }
}
