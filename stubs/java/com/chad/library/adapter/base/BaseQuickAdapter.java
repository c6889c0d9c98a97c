// Stand-in for the BaseRecyclerViewAdapterHelper library (2.x API): single-layout adapter.
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private final int layoutResId;
    private List<T> data = new ArrayList<>();

    public BaseQuickAdapter(int layoutResId) { this.layoutResId = layoutResId; }

    protected abstract void convert(K helper, T item);

    public void setNewData(List<T> data) {
        // Keeps null as given, so getItemCount then throws; the library replaces null with an
        // empty list.
        this.data = data;
        notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        return (K) new BaseViewHolder(LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false));
    }

    @Override
    public void onBindViewHolder(K holder, int position) { convert(holder, data.get(position)); }

    @Override
    public int getItemCount() { return data.size(); }
}
