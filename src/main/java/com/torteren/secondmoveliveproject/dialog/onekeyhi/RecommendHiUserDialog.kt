/*
 * Shows a closable alert dialog that lists the given recommended users in a two-column grid.
 */
package com.torteren.secondmoveliveproject.dialog.onekeyhi

import android.app.Activity
import androidx.recyclerview.widget.GridLayoutManager
import com.torteren.secondmoveliveproject.adapter.onekeyhi.RecommendHiUserAdapter
import com.torteren.secondmoveliveproject.bean.onekeyHi.RecommendHiUserBean
import com.torteren.secondmoveliveproject.databinding.DialogRecommendHiUserBinding
import com.torteren.secondmoveliveproject.dialog.DialogUtils

/**
 * All setup happens in the constructor, and nothing here calls show, so the caller has to show
 * alertDialog.
 */
class RecommendHiUserDialog(act: Activity, private val list: ArrayList<RecommendHiUserBean>) {
    private val activity: Activity = act
    val binding = DialogRecommendHiUserBinding.inflate(activity.layoutInflater)
    val alertDialog = DialogUtils.createAlertDialog(activity, binding.root,true)

    private val adapter = RecommendHiUserAdapter(list)
    init {
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = GridLayoutManager(act, 2)

        // The close icon is the only control wired here, and it dismisses the alert dialog.
        binding.ivClose.setOnClickListener { alertDialog.dismiss() }
    }
}
