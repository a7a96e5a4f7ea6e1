package com.dorbedor.baselibrary.widget.recycle;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * RecyclerView adapter over a List: binds each position with its item (null for positions past the
 * list, which subclasses reporting a larger getItemCount rely on) and creates holders through
 * createViewHolder(LayoutInflater, ViewGroup, int) unless onCreateViewHolder is overridden.
 */
public abstract class BaseRecyclerAdapter<VH extends BaseRecyclerAdapter.BaseRecyclerViewHolder, T> extends RecyclerView.Adapter<VH> {

    private List<T> mDataList;

    public BaseRecyclerAdapter(List<T> dataList) {
        mDataList = dataList;
    }

    public List<T> getDataList() {
        return mDataList;
    }

    public void updateData(List<T> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(LayoutInflater.from(parent.getContext()), parent, viewType);
    }

    public VH createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        throw new UnsupportedOperationException(getClass().getName() + " must override onCreateViewHolder or createViewHolder");
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        T data = mDataList != null && position < mDataList.size() ? mDataList.get(position) : null;
        onBindViewHolder(holder, position, data);
    }

    public abstract void onBindViewHolder(VH holder, int position, T data);

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    public static class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {
        public BaseRecyclerViewHolder(View itemView) {
            super(itemView);
        }
    }
}
