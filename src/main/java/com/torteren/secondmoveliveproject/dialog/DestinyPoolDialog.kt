/*
 * Shows one destiny-pool entry with avatar, image, nickname and an editable message prefilled from
 * the bean. Tapping the avatar opens that user's profile for VIP users and the VIP purchase page
 * for everyone else. Tapping the image only shows a toast. A text watcher keeps the character
 * counter in step with the message field, including the prefilled text.
 */
package com.torteren.secondmoveliveproject.dialog

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import com.torteren.secondmoveliveproject.activity.PersonalDetailsActivity
import com.torteren.secondmoveliveproject.activity.mine.VipNewActivity
import com.torteren.secondmoveliveproject.base.BaseActivity
import com.torteren.secondmoveliveproject.bean.DestinyPoolBean
import com.torteren.secondmoveliveproject.databinding.DestinyPoolDialogBinding
import com.torteren.secondmoveliveproject.utils.ImageLoader
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.torteren.secondmoveliveproject.utils.user.UserSession

class DestinyPoolDialog(
    act: BaseActivity,
    bean: DestinyPoolBean,
) {
    private val activity = act
    private val destinyPool = bean
    val binding = DestinyPoolDialogBinding.inflate(act.layoutInflater)
    val dialog = DialogUtils.createDialog(act, binding.root, 60, false)

    init {
        binding.tvCancel.setOnClickListener {
            dialog.dismiss()
        }
        binding.ivAvatar.setOnClickListener {
            // The VIP flag is compared as the string "1". Any other value, including null, leads
            // to the VIP page.
            val isVip = UserSession.getUserInfo(activity).data.vipMap.isVip
            if (TextUtils.equals(isVip, "1")) {
                activity.startActivity(
                    Intent(
                        activity,
                        PersonalDetailsActivity::class.java
                    ).putExtra(
                        "userid",
                        "${destinyPool.userid}"
                    ).putExtra(
                        "isSelfOrOther",
                        "other"
                    )
                )
            } else {
                activity.startActivity(Intent(activity, VipNewActivity::class.java))
            }
        }
        binding.ivImage.setOnClickListener {
            // The image is never opened from here. The toast says a reply is needed first.
            ToastUtils.showToast("需要回复才能查看")
        }
        binding.etMessage.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

            }
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

            }
            override fun afterTextChanged(editable: Editable) {
                // Counts characters after trimming everything <= ' '. Example: "  ab " shows
                // "2/200". 200 is only displayed, not enforced.
                val trimText = editable.toString().trim { it <= ' ' }
                binding.tvCount.text = "${trimText.length}/200"
            }
        })
        ImageLoader.loadAvatar(destinyPool.pic, binding.ivAvatar)
        ImageLoader.loadRounded(destinyPool.image, binding.ivImage, 15)
        binding.tvName.text = destinyPool.nick
        // Runs after the watcher is attached, so the preset message also sets the initial count.
        binding.etMessage.setText(destinyPool.message)
    }
}
