package com.taltenor.wheelview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.taltenor.wheelview.adapter.WheelAdapter;

import java.util.List;

/**
 * A list of three rows that scrolls like a wheel: the item in the middle row is the selected one.
 * When a scroll comes to rest the nearest row snaps into the middle and the listener hears of it.
 */
public class WheelView extends ListView {

    /** Holo marks the middle row with a line above and below it. */
    public enum Skin {
        None, Holo
    }

    public interface OnWheelItemSelectedListener<T> {
        void onItemSelected(int position, T t);
    }

    private final int itemHeight;
    private final Paint linePaint = new Paint();
    private WheelAdapter adapter;
    private List data;
    private Skin skin = Skin.None;
    private boolean loop;
    private int selectedIndex = -1;
    private OnWheelItemSelectedListener listener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        itemHeight = (int) (56 * density);
        linePaint.setColor(0xFF33B5E5);
        linePaint.setStrokeWidth(2 * density);
        setDivider(null);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(View.OVER_SCROLL_NEVER);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState != SCROLL_STATE_IDLE || getChildCount() == 0) return;
                int first = getFirstVisiblePosition();
                if (-getChildAt(0).getTop() > itemHeight / 2) first++;
                setSelectionFromTop(first, 0);
                select(adapter.indexAt(first + 1));
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    public void setWheelAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        setAdapter(adapter);
    }

    public void setSkin(Skin skin) {
        this.skin = skin;
        invalidate();
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
        if (data != null) setWheelData(data);
    }

    @SuppressWarnings("unchecked")
    public void setWheelData(List data) {
        this.data = data;
        adapter.setup(data, itemHeight, loop);
        setSelection(0);
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Brings the item at this index into the middle row and selects it. */
    @Override
    public void setSelection(int index) {
        if (data == null || data.isEmpty()) return;
        // Position 0 is a padding row, unless the wheel loops; then a far repeat of the items
        // leaves room to scroll both ways.
        super.setSelection(loop ? Integer.MAX_VALUE / 2 / data.size() * data.size() + index - 1 : index);
        select(index);
    }

    @SuppressWarnings("unchecked")
    private void select(int index) {
        if (index < 0 || index == selectedIndex) return;
        selectedIndex = index;
        adapter.setSelectedIndex(index);
        if (listener != null) listener.onItemSelected(index, data.get(index));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * 3, MeasureSpec.EXACTLY));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (skin == Skin.Holo) {
            canvas.drawLine(0, itemHeight, getWidth(), itemHeight, linePaint);
            canvas.drawLine(0, itemHeight * 2, getWidth(), itemHeight * 2, linePaint);
        }
    }
}
