/*
 * Shows the user's greeting groups in a list that can switch into an edit mode for deleting one
 * group, and otherwise opens the group configuration screen. Each onResume asks OneKeyHiViewModel
 * to refresh. The list LiveData then refills the adapter and switches between the list and the
 * empty state, while the delete LiveData clears the selection and refreshes again. The bottom
 * button is redrawn by updateButton, which must run after any change to the adapter's isSelectMode
 * or selectedPosition. Outside edit mode, picking a group posts it on EventBus and closes the
 * screen.
 */
package com.torteren.secondmoveliveproject.activity.onekeyHi

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.adapter.onekeyhi.OneKeyHiGroupAdapter
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.bean.onekeyHi.OneKeyHiGroupBean
import com.torteren.secondmoveliveproject.databinding.OneKeyHiGroupBinding
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.torteren.secondmoveliveproject.viewmodel.OneKeyHiViewModel
import org.greenrobot.eventbus.EventBus

class OneKeyHiGroupActivity : BaseActivityNew() {

    private lateinit var binding: OneKeyHiGroupBinding
    private lateinit var viewModel: OneKeyHiViewModel
    private lateinit var adapter: OneKeyHiGroupAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = OneKeyHiGroupBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar(binding.titleLayout)

        bindViewModel()
        initListener()
        initView()
        initData()
    }

    private fun bindViewModel() {
        viewModel = OneKeyHiViewModel()

        viewModel.groupListLiveData().observe(this) { bean ->
            if (bean.code == 0) {
                // The whole list is replaced on every successful load, so stale rows from an
                // earlier load never remain.
                adapter.dataList.clear()
                adapter.dataList.addAll(bean.data)
                adapter.notifyDataSetChanged()
                if (bean.data.isEmpty()) {
                    binding.recyclerView.visibility = View.GONE
                    binding.stateLayout.visibility = View.VISIBLE
                    binding.stateLayout.showEmpty()
                } else {
                    binding.recyclerView.visibility = View.VISIBLE
                    binding.stateLayout.visibility = View.GONE
                }
            } else {
                ToastUtils.showToast(bean.msg)
            }
        }

        viewModel.deleteLiveData().observe(this) { bean ->
            if (bean.code == 0) {
                // The deleted row's index is no longer valid, so the selection is cleared before
                // the list reloads and the button returns to its disabled state.
                adapter.selectedPosition = -1
                viewModel.refresh()
                updateButton()
            }
            // The message is shown on both success and failure.
            ToastUtils.showToast(bean.msg)
        }
    }

    private fun initListener() {
        binding.ivBack.setOnClickListener {
            finish()
        }
        binding.btnBottom.setOnClickListener {
            if (adapter.isSelectMode) {
                // 删除选中的搭讪组合
                val list = adapter.dataList
                // This is safe from a -1 index because updateButton disables the button in edit
                // mode while selectedPosition is -1.
                viewModel.deleteGroup(list[adapter.selectedPosition].id)
            } else {
                // 搭讪组合配置
                startActivity(Intent(this, OneKeyHiGroupSetActivity::class.java))
            }
        }
        binding.tvEdit.setOnClickListener {
            adapter.isSelectMode = !adapter.isSelectMode
            adapter.notifyDataSetChanged()
            if (!adapter.isSelectMode) {
                // Leaving edit mode drops the selection, so a later return to edit mode starts
                // with the delete button disabled.
                adapter.selectedPosition = -1
                binding.tvEdit.text = "编辑"
            } else {
                binding.tvEdit.text = "完成"
            }
            updateButton()
        }
    }

    private fun initView() {
        adapter = OneKeyHiGroupAdapter()
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(this)

        adapter.setOnGroupSelectListener(object : OneKeyHiGroupAdapter.OnGroupSelectListener {
            // Redraws the button whenever the adapter reports a change, keeping the button's
            // enabled state in step with selectedPosition.
            override fun onRefresh() {
                updateButton()
            }
            override fun onGroupSelected(bean: OneKeyHiGroupBean) {
                // 通知其他页面所选组合后关闭
                EventBus.getDefault().post(bean)
                finish()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume shows groups added on the configuration screen once the user
        // comes back.
        viewModel.refresh()
    }

    /**
     * The button shows one of three states. In edit mode with nothing selected it says delete and
     * is disabled. In edit mode with a row selected it says delete, is enabled and turns pink.
     * Outside edit mode it says configure and is enabled.
     */
    private fun updateButton() {
        if (adapter.isSelectMode) {
            if (adapter.selectedPosition == -1) {
                binding.btnBottom.text = "删除搭讪组合"
                binding.btnBottom.isEnabled = false
                binding.btnBottom.setBackgroundResource(R.drawable.shape_round_white8)
                binding.btnBottom.setTextColor(resources.getColor(R.color.white45))
            } else {
                binding.btnBottom.text = "删除搭讪组合"
                binding.btnBottom.isEnabled = true
                binding.btnBottom.setBackgroundResource(R.drawable.shape_round_pink)
                binding.btnBottom.setTextColor(resources.getColor(R.color.white))
            }
        } else {
            // 搭讪组合配置
            binding.btnBottom.text = "搭讪组合配置"
            binding.btnBottom.isEnabled = true
            binding.btnBottom.setBackgroundResource(R.drawable.shape_one_key_send)
            binding.btnBottom.setTextColor(resources.getColor(R.color.white))
        }
    }

    private fun initData() {
    }
}
