/*
 * Binds greeting combos from dataList into rows that show only the parts a combo has: text, image
 * and voice. Taps are handled in one of two ways chosen by selectMode. In select mode the adapter
 * keeps one selectedPosition, toggles it, redraws and calls onRefresh; otherwise the tapped bean
 * goes to onGroupSelected. The edit link shows only while an OnEditListener is set, and callers
 * fill dataList through getDataList and notify.
 */
package com.torteren.secondmoveliveproject.adapter.onekeyhi;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torteren.secondmoveliveproject.R;
import com.torteren.secondmoveliveproject.bean.onekeyHi.OneKeyHiGroupBean;
import com.torteren.secondmoveliveproject.databinding.ItemOneKeyHiGroupBinding;
import com.torteren.secondmoveliveproject.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Greeting combos, each row showing its text, image and voice. In select mode a tap selects the
 * row (a second tap clears it) and reports onRefresh; otherwise a tap reports onGroupSelected.
 * With an edit listener each row offers an edit link.
 */
public class OneKeyHiGroupAdapter extends RecyclerView.Adapter<OneKeyHiGroupAdapter.Holder> {

    private final List<OneKeyHiGroupBean> dataList = new ArrayList<>();
    private boolean selectMode;
    /**
     * -1 means no row is selected. A tap on the selected row returns it to -1.
     */
    private int selectedPosition = -1;
    private OnGroupSelectListener groupSelectListener;
    private OnEditListener editListener;

    public interface OnGroupSelectListener {
        void onRefresh();

        void onGroupSelected(OneKeyHiGroupBean bean);
    }

    public interface OnEditListener {
        void onEditClick();
    }

    public List<OneKeyHiGroupBean> getDataList() {
        return dataList;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    /**
     * Only stores the flag. Rows show or hide the select icon after the caller notifies.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setOnGroupSelectListener(OnGroupSelectListener listener) {
        groupSelectListener = listener;
    }

    public void setOnEditListener(OnEditListener listener) {
        editListener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(ItemOneKeyHiGroupBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        OneKeyHiGroupBean bean = dataList.get(position);
        ItemOneKeyHiGroupBinding b = holder.binding;
        b.ivSelect.setVisibility(selectMode ? View.VISIBLE : View.GONE);
        // With selectedPosition 2, row 2 gets the selected icon and every other row gets the plain
        // one. A value of -1 matches no row.
        b.ivSelect.setImageResource(selectedPosition == position ? R.drawable.ic_one_key_group_set_select : R.drawable.ic_one_key_group_set_noselect);
        b.tvTxt.setText(bean.getTxt());
        // The text and voice views hide when their string is null or empty, since
        // TextUtils.isEmpty treats both as empty.
        b.tvTxt.setVisibility(TextUtils.isEmpty(bean.getTxt()) ? View.GONE : View.VISIBLE);
        b.ivImage.setVisibility(TextUtils.isEmpty(bean.getImage()) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(bean.getImage())) {
            // Loads imageShoot when it is present, else image itself. When image is empty nothing
            // is loaded and the view only hides.
            ImageLoader.instance.loadImage(TextUtils.isEmpty(bean.getImageShoot()) ? bean.getImage() : bean.getImageShoot(), b.ivImage);
        }
        b.tvVoice.setVisibility(TextUtils.isEmpty(bean.getVoice()) ? View.GONE : View.VISIBLE);
        b.tvEdit.setVisibility(editListener == null ? View.GONE : View.VISIBLE);
        b.tvEdit.setOnClickListener(v -> editListener.onEditClick());
        b.getRoot().setOnClickListener(v -> {
            if (selectMode) {
                // Toggles the selection. Tapping row 3 with nothing selected sets 3, tapping it
                // again sets -1, and tapping row 1 instead moves the selection to 1.
                selectedPosition = selectedPosition == position ? -1 : position;
                // Rebinds all rows, because both the old and the new selected row change icon.
                notifyDataSetChanged();
                if (groupSelectListener != null) groupSelectListener.onRefresh();
            } else if (groupSelectListener != null) {
                groupSelectListener.onGroupSelected(bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final ItemOneKeyHiGroupBinding binding;

        Holder(ItemOneKeyHiGroupBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
