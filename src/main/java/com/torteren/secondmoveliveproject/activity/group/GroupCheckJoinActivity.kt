/*
 * Shows pending join requests for one group, with pull-to-refresh, load-more paging and
 * agree/refuse actions on each row. The group comes from the intent extra "data". Every list fetch
 * goes through GroupCheckJoinViewModel.loadMembers with the group id and the shared page counter.
 * The memberListResult observer replaces the list on page 1 and appends on later pages. A
 * successful agree or refuse resets page to 1 and reloads, so the list reflects the server's state
 * after the action.
 */
package com.torteren.secondmoveliveproject.activity.group

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.torteren.secondmoveliveproject.adapter.group.GroupCheckJoinAdapter
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.bean.group.GroupInfoBean
import com.torteren.secondmoveliveproject.bean.group.JoinGroupCheckBean
import com.torteren.secondmoveliveproject.databinding.GroupCheckJoinBinding
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.torteren.secondmoveliveproject.viewmodel.GroupCheckJoinViewModel
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class GroupCheckJoinActivity : BaseActivityNew() {

    private val binding: GroupCheckJoinBinding by lazy {
        GroupCheckJoinBinding.inflate(layoutInflater)
    }

    private lateinit var viewModel: GroupCheckJoinViewModel
    private var groupInfo: GroupInfoBean? = null
    private lateinit var adapter: GroupCheckJoinAdapter
    /**
     * Shared by refresh, load-more and the action observers; the result observer reads it to
     * choose between replacing and appending.
     */
    private var page = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initRootLayout(binding.rootLayout)
        initViewModel()
        // initView must run before initData, because the observers write to the lateinit adapter
        // once the first load returns.
        initView()
        initData()
    }

    private fun initViewModel() {
        viewModel = GroupCheckJoinViewModel().apply {
            memberListResult.observe(this@GroupCheckJoinActivity) { result ->
                binding.srView.finishLoadMore()
                binding.srView.finishRefresh()
                if (result.code == 0) {
                    if (page == 1) {
                        adapter.setItems(result.data as ArrayList<JoinGroupCheckBean>)
                    } else {
                        adapter.items.addAll(result.data as Collection<JoinGroupCheckBean>)
                    }
                    adapter.notifyDataSetChanged()
                } else if (page > 1) {
                    // A failed later page is given back: page 3 failing leaves page 2, so the next
                    // load-more asks for page 3 again.
                    page--
                }
            }
            agreeResult.observe(this@GroupCheckJoinActivity) { result ->
                if (result.code == 0) {
                    // A successful agree reloads the list from page 1.
                    page = 1
                    // groupInfo is set in initData before the first load, so rows to act on exist
                    // only once it is non-null.
                    viewModel.loadMembers(groupInfo!!.id, page)
                } else {
                    ToastUtils.showToast(result.msg)
                }
            }
            refuseResult.observe(this@GroupCheckJoinActivity) { result ->
                if (result.code == 0) {
                    page = 1
                    viewModel.loadMembers(groupInfo!!.id, page)
                } else {
                    ToastUtils.showToast(result.msg)
                }
            }
        }
    }

    private fun initView() {
        adapter = GroupCheckJoinAdapter(this).apply {
            setOnMemberActionListener(object : GroupCheckJoinAdapter.OnMemberActionListener {
                override fun onAgree(bean: JoinGroupCheckBean, position: Int) {
                    viewModel.agree(bean.id)
                }

                override fun onRefuse(bean: JoinGroupCheckBean, position: Int) {
                    viewModel.refuse(bean.id)
                }

                override fun onItemClick(bean: JoinGroupCheckBean, position: Int) {}
            })
        }

        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(this)

        binding.srView.setOnLoadMoreListener(OnLoadMoreListener {
            page++
            viewModel.loadMembers(groupInfo?.id ?: return@OnLoadMoreListener, page)
        })

        binding.srView.setOnRefreshListener(OnRefreshListener {
            page = 1
            // Refresh restarts at page 1, so the observer replaces the whole list.
            viewModel.loadMembers(groupInfo?.id ?: return@OnRefreshListener, page)
        })
    }

    private fun initData() {
        val bean = intent.getSerializableExtra("data") as GroupInfoBean?
        bean?.let {
            groupInfo = it
            // Without the extra nothing is loaded and the list stays empty.
            viewModel.loadMembers(it.id, page)
        }
    }
}
