/*
 * Shows a two-column grid of recommended circles, from which the user picks one to join.
 * loadRecommend asks CircleViewModel for the list, and recommendResult delivers it to
 * handleRecommendResult. On success that method replaces the adapter's list, and in every case it
 * clears the selection. The join button reads the adapter's selected position to open
 * CircleJoinActivity for that circle, so the selection and the list must stay in step.
 */
package com.torteren.secondmoveliveproject.fragment.circle

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.torteren.secondmoveliveproject.activity.circle.CircleJoinActivity
import com.torteren.secondmoveliveproject.adapter.circle.CircleTabAdapter
import com.torteren.secondmoveliveproject.base.BaseFragment2
import com.torteren.secondmoveliveproject.bean.WrapperBean
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.bean.circle.CircleQuitEvent
import com.torteren.secondmoveliveproject.databinding.CircleRecommendBinding
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.torteren.secondmoveliveproject.viewmodel.CircleViewModel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CircleRecommendFragment : BaseFragment2() {

    private lateinit var binding: CircleRecommendBinding
    private lateinit var vm: CircleViewModel
    private lateinit var adapterRecommend: CircleTabAdapter
    val cachedViews: MutableMap<Int, View> = LinkedHashMap()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = CircleRecommendBinding.inflate(inflater, container, false)
        // Registered per view and unregistered in onDestroyView, so no events are delivered here
        // while no view exists.
        EventBus.getDefault().register(this)
        initViewModel()
        return binding.root
    }

    fun initViewModel() {
        vm = CircleViewModel()
        // Ties the observer to the view's lifecycle. initView must set adapterRecommend before the
        // first result arrives, or the lateinit read throws.
        vm.recommendResult.observe(viewLifecycleOwner) { handleRecommendResult(it) }
    }

    private fun handleRecommendResult(bean: WrapperBean) {
        binding.refreshLayout.finishRefresh()
        binding.refreshLayout.finishLoadMore()
        // Cleared before the list is replaced: if position 5 were kept and the new list had 3
        // items, onJoinClick would index past the end. It is also cleared on error, so the user
        // must pick again.
        adapterRecommend.setSelectedPosition(-1)
        if (bean.code == 0) adapterRecommend.setList(bean.data as ArrayList<CircleBean>)
        else ToastUtils.show(bean.msg)
        adapterRecommend.notifyDataSetChanged()
    }

    override fun initListener() {
        // The recommend list is fetched whole with no page number, so load-more stays off.
        binding.refreshLayout.setEnableLoadMore(false)
        binding.refreshLayout.setOnRefreshListener(OnRefreshListener { onRefreshRecommend(it) })
        binding.reloadButton.setOnClickListener { onReloadClick(it) }
        binding.joinButton.setOnClickListener { onJoinClick(it) }
    }

    private fun onRefreshRecommend(refreshLayout: RefreshLayout) {
        loadRecommend()
    }

    private fun onReloadClick(view: View) {
        // Calls the view model's reload directly instead of going through the refresh layout or
        // onRefreshRecommend.
        vm.reload()
    }

    // Opens the join page for the circle selected in the grid, if any
    private fun onJoinClick(view: View) {
        // -1 is the no-selection value that handleRecommendResult sets. The CircleBean itself goes
        // under "data", so it must be Parcelable or Serializable for putExtra to accept it. Its id
        // goes under "circle_id" as a string.
        if (adapterRecommend.getSelectedPosition() != -1)
            startActivity(
                Intent(
                    requireActivity(),
                    CircleJoinActivity::class.java
                )
                    .putExtra(
                        "data",
                        adapterRecommend.getList()[adapterRecommend.getSelectedPosition()]
                    )
                    .putExtra(
                        "circle_id",
                        adapterRecommend.getList()[adapterRecommend.getSelectedPosition()].id.toString()
                    )
            )
    }

    override fun initData() {
        loadRecommend()
    }

    override fun initView() {
        adapterRecommend = CircleTabAdapter(requireActivity())
        binding.recyclerView.layoutManager = GridLayoutManager(requireActivity(), 2)
        binding.recyclerView.adapter = adapterRecommend
    }

    private fun loadRecommend() {
        vm.fetchRecommend()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun messageEvent(event: CircleQuitEvent) {
        // Only quit events with owner false trigger a refresh. Unlike the joined list, this
        // fragment does not listen for CircleRefreshListEvent.
        if (!event.owner) {
            binding.refreshLayout.autoRefresh()
        }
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
