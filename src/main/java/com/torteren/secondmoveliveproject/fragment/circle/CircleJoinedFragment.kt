/*
 * Shows a paged list of circles requested with type 1, with a "create" entry kept as the last row.
 * Pull-to-refresh resets page to 1 and load-more increments it, and both then call requestList.
 * The LiveData observer set up in onCreateView routes each response to handleListResult, which
 * replaces or extends the adapter list. That handler reads the shared page field to tell a first
 * page from a later one. A CircleQuitEvent whose owner flag is false triggers an auto-refresh, and
 * the EventBus registration made in onCreateView is undone in onDestroyView.
 */
package com.torteren.secondmoveliveproject.fragment.circle

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.torteren.secondmoveliveproject.adapter.circle.CircleListAdapter
import com.torteren.secondmoveliveproject.base.BaseFragment2
import com.torteren.secondmoveliveproject.bean.WrapperBean
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.bean.circle.CircleQuitEvent
import com.torteren.secondmoveliveproject.databinding.CircleJoinedBinding
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.torteren.secondmoveliveproject.utils.user.UserSession
import com.torteren.secondmoveliveproject.viewmodel.CircleViewModel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CircleJoinedFragment : BaseFragment2() {
    private lateinit var viewModel: CircleViewModel
    private lateinit var binding: CircleJoinedBinding
    /**
     * 1-based page number sent with each request; handleListResult reads it to choose between
     * replacing and appending.
     */
    private var page = 1
    /**
     * Also the end-of-data test: a page that returns exactly pageSize items keeps load-more
     * enabled.
     */
    private var pageSize = 20
    private lateinit var adapter: CircleListAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = CircleJoinedBinding.inflate(inflater, container, false)
        // Registration is tied to the view, so messageEvent only touches binding while the view
        // exists.
        EventBus.getDefault().register(this)
        observeViewModel()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    fun observeViewModel() {
        // requestList calls this instance, so it must be assigned before any request is made.
        viewModel = CircleViewModel()

        // Observing with viewLifecycleOwner stops delivery once the view is destroyed.
        viewModel.getListLiveData().observe(viewLifecycleOwner, Observer {
            handleListResult(it)
        })
    }

    private fun handleListResult(bean: WrapperBean) {
        // Both spinners are stopped whatever the outcome, so an error response does not leave one
        // running.
        binding.refreshLayout.finishRefresh()
        binding.refreshLayout.finishLoadMore()
        if (bean.code == 0) {
            if (page == 1) {
                // Page 1 replaces the list with a copy of the response and then re-adds the create
                // entry. For example, 5 circles give a list of 6 with create at index 5.
                adapter.list = ArrayList(bean.data as ArrayList<CircleBean>)
                adapter.list.add(CircleBean().apply {
                    isCreate = true
                })
            } else {
                // Keep the trailing "create" entry at the end of the list
                adapter.list.addAll(adapter.list.size - 1, bean.data as List<CircleBean>)
            }
            adapter.notifyDataSetChanged()
            // For example, a page of 20 keeps load-more on, and a page of 7 turns it off.
            binding.refreshLayout.setEnableLoadMore((bean.data as ArrayList<*>).size == pageSize)
        } else {
            // On failure the current list stays as it is, and paging stops.
            binding.refreshLayout.setEnableLoadMore(false)
            ToastUtils.showToast(bean.msg)
        }
    }

    override fun initListener() {
        binding.refreshLayout.setOnRefreshListener { onRefresh(it) }
        binding.refreshLayout.setOnLoadMoreListener { onLoadMore(it) }
    }

    private fun onRefresh(it: RefreshLayout) {
        page = 1
        requestList()
    }

    private fun onLoadMore(it: RefreshLayout) {
        // The page number is advanced before the request, so handleListResult sees page > 1 and
        // appends.
        page++
        requestList()
    }

    override fun initData() {
        requestList()
    }

    override fun initView() {
        adapter = CircleListAdapter(requireActivity())
        binding.recyclerView.layoutManager = LinearLayoutManager(this.requireActivity())
        binding.recyclerView.adapter = adapter
        // Seeds the list with only the create entry, so it shows before the first response
        // arrives.
        adapter.list.add(CircleBean().apply { isCreate = true })
        adapter.notifyDataSetChanged()
    }

    private fun requestList() {
        viewModel.loadList(hashMapOf<String, Any?>().apply {
            put("userId", UserSession.getUserInfo(requireActivity()).data.id)
            put("page", page)
            put("pageSize", pageSize)
            // Type 1 is the only request value that differs from CircleOwnedFragment, which sends
            // 2.
            put("type", 1)
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun messageEvent(event: CircleQuitEvent) {
        // Quit events with owner true are left to CircleOwnedFragment.
        if (!event.owner) {
            binding.refreshLayout.autoRefresh()
        }
    }
}
