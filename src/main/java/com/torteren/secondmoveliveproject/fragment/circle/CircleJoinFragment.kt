/*
 * Shows the circles the user has joined in a three-column grid, loaded in pages of pageSize
 * through CircleViewModel. loadJoinList sends a request with the current page. The view model's
 * joinResult LiveData delivers the reply to handleJoinResult, which fills the adapter and switches
 * load-more and the empty view. Pull-to-refresh and EventBus events both set page back to 1 first,
 * so the next reply replaces the list instead of appending to it.
 */
package com.torteren.secondmoveliveproject.fragment.circle

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.torteren.secondmoveliveproject.activity.circle.CircleSearchActivity
import com.torteren.secondmoveliveproject.adapter.circle.ManagedCircleAdapter
import com.torteren.secondmoveliveproject.base.BaseFragment2
import com.torteren.secondmoveliveproject.bean.WrapperBean
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.bean.circle.CircleQuitEvent
import com.torteren.secondmoveliveproject.bean.circle.CircleRefreshListEvent
import com.torteren.secondmoveliveproject.databinding.CircleJoinBinding
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.torteren.secondmoveliveproject.viewmodel.CircleViewModel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CircleJoinFragment : BaseFragment2() {

    private lateinit var binding: CircleJoinBinding
    private lateinit var vm: CircleViewModel
    private lateinit var adapterJoin: ManagedCircleAdapter
    /**
     * Emptied by clearViews when the view is destroyed.
     */
    val cachedViews: MutableMap<Int, View> = LinkedHashMap()
    private var page = 1
    /**
     * A result with exactly this many items counts as a full page. For example, 200 items passes
     * true to setEnableLoadMore and 150 passes false.
     */
    private var pageSize = 200

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = CircleJoinBinding.inflate(inflater, container, false)
        // Paired with the unregister in onDestroyView. EventBus throws if the same subscriber is
        // registered twice, so the two calls must stay in step with the view's lifecycle.
        EventBus.getDefault().register(this)
        initViewModel()
        return binding.root
    }

    fun initViewModel() {
        // Built with a plain constructor, so every new view gets a fresh view model and no loaded
        // list survives view recreation.
        vm = CircleViewModel()
        // Observing with viewLifecycleOwner drops the observer when the view is destroyed, so a
        // late reply cannot reach an old binding. initView must set adapterJoin before the first
        // reply, or the lateinit read throws.
        vm.joinResult.observe(viewLifecycleOwner) { handleJoinResult(it) }
    }

    private fun handleJoinResult(bean: WrapperBean) {
        // Both spinners are stopped whatever the outcome, so a failed load never leaves the layout
        // stuck refreshing.
        binding.refreshLayout.finishRefresh()
        binding.refreshLayout.finishLoadMore()
        if (bean.code == 0) {
            // The data is cast without a check, so a reply whose data is not a list of CircleBean
            // throws ClassCastException here.
            if (page == 1) adapterJoin.setList(bean.data as ArrayList<CircleBean>)
            else adapterJoin.getList().addAll(bean.data as Collection<CircleBean>)
            adapterJoin.notifyDataSetChanged()
            // A full page means more items may follow
            if ((bean.data as ArrayList<CircleBean>).size == pageSize) binding.refreshLayout.setEnableLoadMore(
                true
            )
            else binding.refreshLayout.setEnableLoadMore(false)
        } else {
            // On error, false is passed to setEnableLoadMore and the current list is kept.
            binding.refreshLayout.setEnableLoadMore(false)
            ToastUtils.show(bean.msg)
        }
        // Checked after both branches, so an error on the first load with an empty list also shows
        // the empty view, and clicking it opens the search screen.
        if (adapterJoin.getList().isEmpty()) binding.searchEmptyView.visibility = View.VISIBLE
        else binding.searchEmptyView.visibility = View.GONE
    }

    override fun initListener() {
        binding.refreshLayout.setOnRefreshListener(OnRefreshListener { onRefreshJoin(it) })
        binding.searchEmptyView.setOnClickListener { onSearchClick(it) }
    }

    private fun onRefreshJoin(refreshLayout: RefreshLayout) {
        // Resetting to 1 makes the reply take the replace branch in handleJoinResult.
        page = 1
        loadJoinList()
    }

    private fun onSearchClick(view: View) {
        startActivity(Intent(requireActivity(), CircleSearchActivity::class.java))
    }

    override fun initData() {
        loadJoinList()
    }

    override fun initView() {
        adapterJoin = ManagedCircleAdapter(requireActivity())
        adapterJoin.setUpdate(true)
        binding.recyclerView.layoutManager = GridLayoutManager(requireActivity(), 3)
        binding.recyclerView.adapter = adapterJoin
    }

    private fun loadJoinList() {
        vm.fetchJoinList(page, pageSize)
    }

    /**
     * Quit events with owner set are ignored. Every CircleRefreshListEvent calls autoRefresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun messageEvent(event: CircleQuitEvent) {
        if (!event.owner) binding.refreshLayout.autoRefresh()
    }

    /**
     * EventBus picks between the two messageEvent overloads by the posted event's class.
     * autoRefresh runs the refresh listener, which resets page and reloads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun messageEvent(event: CircleRefreshListEvent) {
        binding.refreshLayout.autoRefresh()
    }

    override fun clearViews() {
        cachedViews.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
        EventBus.getDefault().unregister(this)
    }
}
