package com.brarivo.girlstribe.callback;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.brarivo.girlstribe.model.DynamicSquare;

import java.util.ArrayList;
import java.util.List;

/**
 * Drag handling for the media grid of a new post: dragging reorders the items (the last item, the
 * "add" placeholder, stays last), and releasing an item dragged down to the bottom edge of the
 * RecyclerView deletes it. The media list and the parallel path list change together.
 */
public class MyCallBack extends ItemTouchHelper.Callback {

    public interface DragListener {
        /**
         * @param delete whether the dragged item is over the delete zone
         */
        void deleteState(boolean delete);

        /**
         * @param start true when a drag begins, false when it ends
         */
        void dragState(boolean start);

        /**
         * The drag is over and the lists hold their new order.
         */
        void clearView();
    }

    private final RecyclerView.Adapter adapter;
    private final List<DynamicSquare.SquareMedia> mediaList;
    private final ArrayList<String> paths;
    private DragListener dragListener;
    private boolean inDeleteZone;

    public MyCallBack(RecyclerView.Adapter adapter, List<DynamicSquare.SquareMedia> mediaList, ArrayList<String> paths) {
        this.adapter = adapter;
        this.mediaList = mediaList;
        this.paths = paths;
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        if (from < 0 || to < 0 || to == mediaList.size() - 1) {
            return false;
        }
        mediaList.add(to, mediaList.remove(from));
        paths.add(to, paths.remove(from));
        adapter.notifyItemMoved(from, to);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            inDeleteZone = false;
            if (dragListener != null) {
                dragListener.dragState(true);
            }
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        if (actionState != ItemTouchHelper.ACTION_STATE_DRAG || !isCurrentlyActive) {
            return;
        }
        boolean inZone = viewHolder.itemView.getBottom() + dY >= recyclerView.getHeight();
        if (inZone != inDeleteZone) {
            inDeleteZone = inZone;
            if (dragListener != null) {
                dragListener.deleteState(inZone);
            }
        }
    }

    /**
     * A released item that is going to be deleted does not animate back to its place.
     */
    @Override
    public long getAnimationDuration(RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
        return inDeleteZone ? 0 : super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        int position = viewHolder.getAdapterPosition();
        if (inDeleteZone && position >= 0 && position < mediaList.size() - 1) {
            mediaList.remove(position);
            paths.remove(position);
            adapter.notifyItemRemoved(position);
        }
        inDeleteZone = false;
        if (dragListener != null) {
            dragListener.deleteState(false);
            dragListener.dragState(false);
            dragListener.clearView();
        }
    }
}
