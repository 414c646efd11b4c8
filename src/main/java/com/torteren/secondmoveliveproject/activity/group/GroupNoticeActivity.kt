/*
 * Lets the user edit a group's notice title and content, then saves them through the server.
 * initData fills both fields from a GroupInfoBean passed as the "data" extra. A save tap sends the
 * trimmed text with the group id and user id through GroupCheckJoinViewModel.updateNotice. The
 * LiveData observer set up in observeViewModel then receives the result: on code 0 it writes the
 * text into the held bean, broadcasts it over EventBus and closes; on any other code it shows the
 * message.
 */
package com.torteren.secondmoveliveproject.activity.group

import android.os.Bundle
import android.view.View
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.bean.WrapperBean
import com.torteren.secondmoveliveproject.bean.group.GroupInfoBean
import com.torteren.secondmoveliveproject.bean.group.GroupInfoChangeEvent
import com.torteren.secondmoveliveproject.databinding.ActivityGroupNoticeBinding
import com.torteren.secondmoveliveproject.viewmodel.GroupCheckJoinViewModel
import com.torteren.secondmoveliveproject.utils.ToastUtils
import org.greenrobot.eventbus.EventBus

class GroupNoticeActivity : BaseActivityNew() {
    private lateinit var binding: ActivityGroupNoticeBinding
    /**
     * Set only by initData; handleSaveResult edits this same object before posting it, so
     * subscribers get the updated instance.
     */
    private var groupInfo: GroupInfoBean? = null
    private lateinit var viewModel: GroupCheckJoinViewModel

    override fun isSwipeBackEnabled(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityGroupNoticeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initStatusView(binding.titleLayout)

        observeViewModel()

        initListener()
        initView()
        initData()
    }

    private fun observeViewModel() {
        // Must run before initListener in onCreate, because the click handlers use this lateinit
        // field.
        viewModel = GroupCheckJoinViewModel()
        viewModel.getUpdateNoticeResult().observe(this) { bean ->
            handleSaveResult(bean)
        }
    }

    private fun handleSaveResult(bean: WrapperBean) {
        // Hides the loading view shown by onSaveClick, whatever the outcome.
        hideLoading()
        if (bean.code == 0) {
            // 构造更新后的群信息并发送 EventBus 事件
            groupInfo!!.noticeTitle = binding.etNoticeTitle.text.toString().trim()
            groupInfo!!.noticeContent = binding.etNoticeContent.text.toString().trim()
            // The event carries the groupInfo object just edited above, now holding the saved
            // title and content.
            EventBus.getDefault().post(GroupInfoChangeEvent(groupInfo))

            ToastUtils.showShort("公告更新成功")
            finish()
        } else {
            ToastUtils.showShort(bean.msg)
        }
    }

    private fun initListener() {
        binding.ivBack.setOnClickListener { onBackClick(it) }
        binding.tvSave.setOnClickListener { onSaveClick(it) }
    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onSaveClick(view: View) {
        val title = binding.etNoticeTitle.text.toString().trim()
        // There is no local check on the text, so empty title or content strings are sent as they
        // are.
        val content = binding.etNoticeContent.text.toString().trim()
        showLoading()
        // Needs groupInfo to have been set from the "data" extra, because its id is read with !!.
        viewModel.updateNotice(
            groupInfo!!.id.toString(),
            getUserInfo().id.toString(),
            title,
            content
        )
    }

    private fun initData() {
        val dataItem = intent.getSerializableExtra("data")
        // Without the extra, both fields stay blank and groupInfo stays null.
        if (dataItem != null) {
            val group = dataItem as GroupInfoBean //群信息
            groupInfo = group
            // A null notice field is shown as an empty field rather than the text "null".
            binding.etNoticeTitle.setText(group.noticeTitle ?: "")
            binding.etNoticeContent.setText(group.noticeContent ?: "")
        }
    }

    private fun initView() {}
}
