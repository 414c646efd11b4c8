/*
 * Binds the content text of each CircleFeedItemBean into one inflated row, inflating with the
 * Activity given at construction. setList swaps the backing list and getList returns it directly.
 * Neither one notifies, so callers refresh the adapter after changing data.
 */
package com.torteren.secondmoveliveproject.adapter.circle;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torteren.secondmoveliveproject.databinding.ItemCircleFeedBinding;
import com.torteren.secondmoveliveproject.fragment.circle.CircleFeedItemBean;

import java.util.ArrayList;

/**
 * The feed from the user's circles, one post's text a row.
 */
public class CircleFeedAdapter extends RecyclerView.Adapter<CircleFeedAdapter.Holder> {
    private final Activity activity;
    private ArrayList<CircleFeedItemBean> list = new ArrayList<>();

    public CircleFeedAdapter(Activity activity) {
        this.activity = activity;
    }

    public ArrayList<CircleFeedItemBean> getList() {
        return list;
    }

    /**
     * Keeps the caller's list by reference rather than copying it. Changes the caller makes to
     * that list later show after a notify.
     */
    public void setList(ArrayList<CircleFeedItemBean> list) {
        this.list = list;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(ItemCircleFeedBinding.inflate(LayoutInflater.from(activity), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.binding.tvContent.setText(list.get(position).getContent());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the binding, so each bind reaches the row's views without looking them up again.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ItemCircleFeedBinding binding;

        Holder(ItemCircleFeedBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
