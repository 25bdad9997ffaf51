/*
 * Holds frame paths in an editable grid or list. A tap reports the frame and the whole list to the
 * listener, and a long press starts a drag that reorders the list. Dropping a frame within 60dp of
 * the list's bottom edge removes it. attachToRecyclerView must be called before any of this works,
 * since it wires both the ItemTouchHelper and the click listener. The adapter changes the caller's
 * list in place, and the dragging flag, set when a drag is released and cleared by clearDragState,
 * decides whether a frame over the bottom zone only signals a hover or is removed.
 */
package com.taltazo.giff.makee.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.taltazo.giff.makee.R;
import com.taltazo.giff.makee.view.OnRecyclerItemClickListener;
import com.qmuiteam.qmui.layout.QMUIFrameLayout;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.ArrayList;
import java.util.Collections;

public class GifFrameEditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;

    private final LayoutInflater inflater;

    /**
     * The list passed to the constructor; reorders, removals and addItems change it directly, so
     * getItems and the caller see the same list.
     */
    private final ArrayList<String> items;

    private final androidx.recyclerview.widget.ItemTouchHelper itemTouchHelper;

    private OnFrameActionListener listener;

    /**
     * Becomes true once a drag is released, because ItemTouchHelper then asks for the settle
     * animation's duration, and stays true until clearDragState; onChildDraw removes a frame only
     * while it is true.
     */
    private boolean dragging;

    public GifFrameEditAdapter(Context context, ArrayList<String> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        itemTouchHelper = new androidx.recyclerview.widget.ItemTouchHelper(new DragCallback());
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // Drags start only from this long press, because DragCallback turns ItemTouchHelper's own
        // long-press drag off.
        recyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener(recyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder holder) {
                if (listener != null) {
                    listener.onFrameClick(holder, items);
                }
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder holder) {
                itemTouchHelper.startDrag(holder);
            }
        });
    }

    public ArrayList<String> getItems() {
        return items;
    }

    public void addItems(ArrayList<String> frames) {
        items.addAll(frames);
        // The inserted range begins at the old size; for example, a list of 3 given 2 frames
        // notifies 2 items at index 3, and an empty list given no frames notifies none.
        notifyItemRangeInserted(items.size() - frames.size(), frames.size());
    }

    public void setActionListener(OnFrameActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((FrameViewHolder) holder).bind();
    }

    @Override
    @SuppressLint("InflateParams")
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With no parent passed, the layout_ attributes on the item's root are dropped, and the
        // layout manager's default params are used instead.
        View itemView = inflater.inflate(R.layout.item_gif_frame, null);
        return new FrameViewHolder(itemView);
    }

    private class FrameViewHolder extends RecyclerView.ViewHolder {

        private final QMUIFrameLayout frameContainer;

        private final ImageView icon;

        private final TextView indexText;

        public FrameViewHolder(View itemView) {
            super(itemView);
            frameContainer = itemView.findViewById(R.id.qfl_item);
            icon = itemView.findViewById(R.id.iv_item);
            indexText = itemView.findViewById(R.id.tv_item);
        }

        @SuppressLint("SetTextI18n")
        public void bind() {
            int position = getLayoutPosition();
            // A cell hidden when its frame was dragged out shows again when the holder is reused.
            itemView.setVisibility(View.VISIBLE);
            Glide.with(context).load(items.get(position)).into(icon);
            // The label is 1-based, and it only matches the frame's position again after a move
            // once every row is rebound in clearView.
            indexText.setText("" + (position + 1));
            frameContainer.setRadius(QMUIDisplayHelper.dp2px(context, 5));
        }
    }

    private class DragCallback extends androidx.recyclerview.widget.ItemTouchHelper.Callback {

        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            int dragFlags;
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                // up, down, left and right
                dragFlags = 15;
            } else {
                // up and down
                dragFlags = 3;
            }
            // No swipe directions are allowed, so onSwiped is never reached.
            int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
            // Moves the item one step at a time with adjacent swaps, so the rows in between shift
            // by one. For example, moving 1 to 4 swaps (1,2), (2,3) and (3,4): the item ends at 4
            // and the old items 2 to 4 end at 1 to 3, which matches notifyItemMoved.
            int from = srcHolder.getAdapterPosition();
            int to = targetHolder.getAdapterPosition();
            if (from < to) {
                for (int i = from; i < to; i++) {
                    Collections.swap(items, i, i + 1);
                }
            } else {
                for (int i = from; i > to; i--) {
                    Collections.swap(items, i, i - 1);
                }
            }
            notifyItemMoved(from, to);
            return true;
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            if (listener == null) {
                return;
            }
            // The space from the item's bottom to the list's bottom, less 60dp, marks the removal
            // zone. For example, with a height of 1000, an item bottom of 300 and h of 180px, any
            // dY of 520 or more is in the zone.
            int h = QMUIDisplayHelper.dp2px(context, 60);
            if (dY >= recyclerView.getHeight() - viewHolder.itemView.getBottom() - h) {
                listener.onDragStateChanged(true);
                // While the frame is still held, only the hover is reported; once it is released,
                // the frame is hidden, taken out of items and notified as removed, and the states
                // are reset. Returning skips the default drawing of the removed view.
                if (dragging) {
                    viewHolder.itemView.setVisibility(View.INVISIBLE);
                    int position = viewHolder.getLayoutPosition();
                    items.remove(position);
                    notifyItemRemoved(position);
                    clearDragState();
                    return;
                }
            } else {
                if (View.INVISIBLE == viewHolder.itemView.getVisibility()) {
                    listener.onRemoveHintChanged(false);
                }
                listener.onDragStateChanged(false);
            }
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // 2 is the drag action state
            if (2 == actionState) {
                if (listener != null) {
                    listener.onRemoveHintChanged(true);
                }
            }
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            clearDragState();
            // Posting runs the full rebind after ItemTouchHelper finishes this callback, so every
            // index label and visibility is rebound to the new order.
            new Handler().post(GifFrameEditAdapter.this::notifyDataSetChanged);
        }

        @Override
        public long getAnimationDuration(RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
            dragging = true;
            return super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy);
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }
    }

    /**
     * Called both after a removal and from clearView, so the listener can get the same false
     * callbacks twice in one drag.
     */
    private void clearDragState() {
        if (listener != null) {
            listener.onDragStateChanged(false);
            listener.onRemoveHintChanged(false);
        }
        dragging = false;
    }

    /**
     * onDragStateChanged gets true while the dragged frame is inside the removal zone;
     * onRemoveHintChanged gets true from the start of a drag until it ends or the frame is
     * removed.
     */
    public interface OnFrameActionListener {

        void onFrameClick(RecyclerView.ViewHolder holder, ArrayList<String> frames);

        void onDragStateChanged(boolean hover);

        void onRemoveHintChanged(boolean hover);

    }

}
