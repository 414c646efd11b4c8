/*
 * Shows two tabs over one InviteBean and shares the URL that matches the active tab. Tab clicks
 * swap the highlight and content visibility, and record the choice in leftTabSelected. The share
 * button reads that flag to pick inviteUrlNv for the left tab or inviteUrlNan for the right.
 */
package com.torteren.secondmoveliveproject.dialog.invite

import androidx.appcompat.app.AppCompatActivity
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.bean.InviteBean
import com.torteren.secondmoveliveproject.databinding.InviteDialogBinding
import com.torteren.secondmoveliveproject.dialog.DialogUtils
import com.torteren.secondmoveliveproject.dialog.ShareDialog

class InviteDialog(private val context: AppCompatActivity, private val bean: InviteBean) {
    
    private val binding = InviteDialogBinding.inflate(context.layoutInflater)
    val dialog = DialogUtils.createDialog(binding.root)
    /**
     * Starts true, so sharing before any tab tap uses the left tab's URL.
     */
    private var leftTabSelected = true
    
    init {
        binding.rlLeft.setOnClickListener { onLeftTabClick(it) }
        binding.rlRight.setOnClickListener { onRightTabClick(it) }
        binding.tvShare.setOnClickListener { onShareClick(it) }
    }
    
    private fun onLeftTabClick(v: android.view.View) {
        // Clearing the other tab's background first leaves exactly one tab highlighted.
        binding.rlRight.background = null
        binding.rlLeft.setBackgroundResource(R.drawable.shape_invite_topleft_tab)
        binding.leftContent.visibility = android.view.View.VISIBLE
        binding.rightContent.visibility = android.view.View.GONE
        leftTabSelected = true
    }
    
    private fun onRightTabClick(v: android.view.View) {
        binding.rlLeft.background = null
        binding.rlRight.setBackgroundResource(R.drawable.shape_invite_topright_tab)
        binding.rightContent.visibility = android.view.View.VISIBLE
        binding.leftContent.visibility = android.view.View.GONE
        leftTabSelected = false
    }
    
    private fun onShareClick(v: android.view.View) {
        // A new ShareDialog is built on every tap, so each share starts from a fresh dialog.
        val share = ShareDialog(context)
        if (leftTabSelected) {
            share.setShareUrl(bean.inviteUrlNv)
        } else {
            share.setShareUrl(bean.inviteUrlNan)
        }
        share.alertDialog.show()
    }
}
