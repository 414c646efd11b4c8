/*
 * Shows a paged list of circles requested with type 2, and keeps a trailing "create" row after the
 * fetched items. Refresh sets page to 1, load-more increments it, and both issue requestList. The
 * view-scoped LiveData observer passes each response to handleListResult, which uses the current
 * page to either rebuild the list or insert before the create row. An EventBus subscription,
 * active between onCreateView and onDestroyView, auto-refreshes the list when a CircleQuitEvent
 * has owner set to true.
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
import com.torteren.secondmoveliveproject.databinding.CircleOwnedBinding
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.torteren.secondmoveliveproject.utils.user.UserSession
import com.torteren.secondmoveliveproject.viewmodel.CircleViewModel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CircleOwnedFragment : BaseFragment2() {
    private lateinit var viewModel: CircleViewModel
    private lateinit var binding: CircleOwnedBinding
    /**
     * Current 1-based page; shared by the listeners, which set it, and handleListResult, which
     * reads it.
     */
    private var page = 1
    /**
     * Sent as the request size, and compared with the response size to decide whether more pages
     * exist.
     */
    private var pageSize = 20
    private lateinit var adapter: CircleListAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = CircleOwnedBinding.inflate(inflater, container, false)
        // Paired with the unregister in onDestroyView, so events never reach a destroyed binding.
        EventBus.getDefault().register(this)
        observeViewModel()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    fun observeViewModel() {
        // Must be set before requestList runs, because requestList calls it.
        viewModel = CircleViewModel()

        // Delivery stops after the view is destroyed, because the observer is bound to
        // viewLifecycleOwner.
        viewModel.getListLiveData().observe(viewLifecycleOwner, Observer {
            handleListResult(it)
        })
    }

    private fun handleListResult(bean: WrapperBean) {
        // Called first on every response, so the refresh or load-more indicator ends on success
        // and on failure.
        binding.refreshLayout.finishRefresh()
        binding.refreshLayout.finishLoadMore()
        if (bean.code == 0) {
            if (page == 1) {
                // The response is copied and the create row is appended. For example, 3 circles
                // become 4 rows with create last.
                adapter.list = ArrayList(bean.data as ArrayList<CircleBean>)
                adapter.list.add(CircleBean().apply {
                    isCreate = true
                })
            } else {
                // Keep the trailing "create" entry at the end of the list
                adapter.list.addAll(adapter.list.size - 1, bean.data as List<CircleBean>)
            }
            adapter.notifyDataSetChanged()
            // Exactly 20 returned items leaves load-more on. Any other count, such as 12, ends
            // paging.
            binding.refreshLayout.setEnableLoadMore((bean.data as ArrayList<*>).size == pageSize)
        } else {
            // An error leaves the shown rows unchanged and disables further loading.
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
        // Incremented before the request so the response is treated as a later page and appended.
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
        // Only the create row is shown until the first response arrives.
        adapter.list.add(CircleBean().apply { isCreate = true })
        adapter.notifyDataSetChanged()
    }

    private fun requestList() {
        viewModel.loadList(hashMapOf<String, Any?>().apply {
            put("userId", UserSession.getUserInfo(requireActivity()).data.id)
            put("page", page)
            put("pageSize", pageSize)
            // Type 2 distinguishes this request from CircleJoinedFragment's, which sends type 1.
            put("type", 2)
        })
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun messageEvent(event: CircleQuitEvent) {
        // This list refreshes only for owner quit events. The other events refresh
        // CircleJoinedFragment.
        if (event.owner) {
            binding.refreshLayout.autoRefresh()
        }
    }
}
