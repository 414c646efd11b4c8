/*
 * Shows a dialog that sends one greeting group to a batch of users. It loads the candidate users
 * and the group list through OneKeyHiViewModel, picks a group to display, and on send posts the
 * current user's ids, the group id and the codes of all candidate users. The chosen group is held
 * in selectedGroup and persisted through OneKeyHiGroupStore. While the dialog is open, EventBus
 * messages from the group screens replace or redraw that group.
 */
package com.torteren.secondmoveliveproject.dialog.onekeyhi

import android.app.Dialog
import android.content.Intent
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.torteren.secondmoveliveproject.activity.onekeyHi.OneKeyHiEditActivity
import com.torteren.secondmoveliveproject.activity.onekeyHi.OneKeyHiGroupActivity
import com.torteren.secondmoveliveproject.adapter.onekeyhi.OneKeyHiGroupAdapter
import com.torteren.secondmoveliveproject.adapter.onekeyhi.UserAdapter
import com.torteren.secondmoveliveproject.base.BaseAppLication
import com.torteren.secondmoveliveproject.bean.onekeyHi.OneKeyHiGroupBean
import com.torteren.secondmoveliveproject.databinding.DialogOneKeyHiGroupBinding
import com.torteren.secondmoveliveproject.dialog.DialogUtils
import com.torteren.secondmoveliveproject.event.RefreshOneKeyHiEvent
import com.torteren.secondmoveliveproject.viewmodel.OneKeyHiViewModel
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.torteren.secondmoveliveproject.utils.user.OneKeyHiGroupStore
import com.torteren.secondmoveliveproject.utils.user.UserSession
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OneKeyHiGroupDialog(val activity: FragmentActivity) {
    private val binding: DialogOneKeyHiGroupBinding = DialogOneKeyHiGroupBinding.inflate(activity.layoutInflater)
    val dialog: Dialog = DialogUtils.createDialog(binding.root)
    private val presenter = OneKeyHiViewModel()
    private var selectedGroup: OneKeyHiGroupBean? = null

    lateinit var userAdapter: UserAdapter
    lateinit var adapter: OneKeyHiGroupAdapter

    init {
        // The subscription lasts as long as the dialog; the dismiss listener below is the only
        // place it is unregistered.
        EventBus.getDefault().register(this)
        dialog.setOnDismissListener { EventBus.getDefault().unregister(this) }

        // Appends the returned users to the grid. A null or empty list leaves the grid unchanged
        // and only shows a toast.
        presenter.userListResult().observe {
            if (it.code == 0) {
                if (it.data == null || it.data.isEmpty()) ToastUtils.showToast("暂无可打招呼用户")
                else {userAdapter.getDataList().addAll(it.data);userAdapter.notifyDataSetChanged()}
            } else ToastUtils.showToast(it.msg)
        }
        // On success the dialog closes. On failure the send button, which is disabled at the
        // click, is enabled again so the user can retry. The server message is shown in both
        // cases.
        presenter.sendHiResult().observe {
            if (it.code == 0) dialog.dismiss()
            else  binding.btnSend.isEnabled = true
            ToastUtils.showToast(it.msg)
        }
        // Keep the stored group while it is still in the list, otherwise drop it and fall back to the first one
        presenter.groupListResult().observe {
            if (it.code == 0) {
                // With no stored group, the first group from the server is shown. If that list is
                // empty, nothing is shown and selectedGroup keeps its current value.
                if (OneKeyHiGroupStore.getSelectedGroup() == null) {
                    if (it.data != null && it.data.isNotEmpty()) showGroup(it.data[0])
                } else {
                    val groupId = OneKeyHiGroupStore.getSelectedGroup().id
                    if (it.data != null && it.data.filter { bean -> bean.id == groupId }.isNotEmpty()) showGroup(OneKeyHiGroupStore.getSelectedGroup())
                    else {
                        // The stored group is no longer in the server list, so it is removed from
                        // the store before falling back.
                        OneKeyHiGroupStore.removeGroup(groupId)
                        if (it.data == null || it.data.isEmpty()) showGroup(null)
                        else showGroup(it.data[0])
                    }
                }
            } else showGroup(OneKeyHiGroupStore.getSelectedGroup())
        }

        binding.ivClose.setOnClickListener { dialog.dismiss() }
        binding.btnGroupManage.setOnClickListener { activity.startActivity(Intent(activity, OneKeyHiGroupActivity::class.java)) }
        binding.btnSend.setOnClickListener {
            if (userAdapter.getDataList().isEmpty()) {ToastUtils.showToast("暂无可搭讪用户");return@setOnClickListener}
            if (selectedGroup == null) {ToastUtils.showToast("请选择搭讪组合");return@setOnClickListener}

            // The button stays disabled until sendHiResult answers, so repeated taps cannot send
            // twice.
            binding.btnSend.isEnabled = false
            val params = HashMap<String, Any?>()
            params["userId"] = UserSession.getUserInfo(BaseAppLication.getAppContext()).data.id
            params["myTengxuncode"] = UserSession.getUserInfo(BaseAppLication.getAppContext()).data.tengxuncode
            params["groupsId"] = selectedGroup!!.id
            var tencentcodes = ""
            // Every code is joined with a trailing comma and then the last character is cut: codes
            // a and b give "a,b," and then "a,b". The empty check above keeps the substring end
            // from going negative.
            userAdapter.getDataList().forEach { tencentcodes += it.tengxuncode + "," }
            tencentcodes = tencentcodes.substring(0, tencentcodes.length - 1)
            params["tengxuncodes"] = tencentcodes
            presenter.sendHi(params)
        }

        // initView must run before the loads, so that the lateinit adapters exist when the
        // observers fill them.
        initView()
        presenter.loadUserList()
        if (selectedGroup == null) presenter.loadGroupList()
    }

    private fun initView() {
        userAdapter = UserAdapter()
        binding.recyclerView.adapter = userAdapter
        binding.recyclerView.layoutManager = GridLayoutManager(activity, 5)

        adapter = OneKeyHiGroupAdapter()
        binding.groupRecyclerView.adapter = adapter
        binding.groupRecyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        adapter.setOnEditListener(object : OneKeyHiGroupAdapter.OnEditListener{
            override fun onEditClick() {
                activity.startActivity(Intent(activity, OneKeyHiEditActivity::class.java))
            }
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventMessage(bean: OneKeyHiGroupBean) {
        // The group is persisted first, so a later RefreshOneKeyHiEvent reads this same group back
        // from the store.
        OneKeyHiGroupStore.saveGroup(bean)
        showGroup(bean)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventMessage(event: RefreshOneKeyHiEvent) { showGroup(OneKeyHiGroupStore.getSelectedGroup()) }

    /**
     * Splits one group into separate adapter items, one per non-empty part, in the order text,
     * image (with its imageShoot), then voice. For example, a group with only text and voice
     * yields two items. A null group just empties the list.
     */
    private fun showGroup(group: OneKeyHiGroupBean?) {
        selectedGroup = group
        adapter.getDataList().clear()
        if (group == null) adapter.notifyDataSetChanged()
        else {
            if (!TextUtils.isEmpty(group.txt)) {
                val txt = OneKeyHiGroupBean()
                txt.txt = group.txt
                adapter.getDataList().add(txt)
            }
            if (!TextUtils.isEmpty(group.image)) {
                val image = OneKeyHiGroupBean()
                image.image = group.image
                image.imageShoot = group.imageShoot
                adapter.getDataList().add(image)
            }
            if (!TextUtils.isEmpty(group.voice)) {
                val voice = OneKeyHiGroupBean()
                voice.voice = group.voice
                adapter.getDataList().add(voice)
            }
            adapter.notifyDataSetChanged()
        }
    }
}
