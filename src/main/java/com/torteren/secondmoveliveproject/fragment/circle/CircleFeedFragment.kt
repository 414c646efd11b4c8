/*
 * Shows a paged feed of circle posts in a vertical list, with pull-to-refresh and load-more. Both
 * gestures and the first load call the same view-model request with the current page, page size
 * and user id. One observer handles every result: the first page replaces the adapter's list,
 * later pages are appended, and a failure rolls the page counter back. The observer is registered
 * in initListener and needs the adapter from initView, so initView and initListener must both run
 * before any result arrives.
 */
package com.torteren.secondmoveliveproject.fragment.circle

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.torteren.secondmoveliveproject.adapter.circle.CircleFeedAdapter
import com.torteren.secondmoveliveproject.base.BaseFragment2
import com.torteren.secondmoveliveproject.databinding.FragmentCircleFeedBinding
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.torteren.secondmoveliveproject.viewmodel.CircleViewModel

class CircleFeedFragment : BaseFragment2() {

    private lateinit var viewModel: CircleViewModel
    private lateinit var binding: FragmentCircleFeedBinding
    private lateinit var adapter: CircleFeedAdapter
    @JvmField
    val viewCache = mutableMapOf<Int, View>()


    /**
     * Page number sent with the next request, starting at 1; refresh resets it and load-more
     * increments it before requesting.
     */
    private var page = 1
    private var pageSize = 20

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentCircleFeedBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun clearViews() {
        viewCache.clear()
    }

    override fun initListener() {

        binding.refreshLayout.setOnRefreshListener {
            page = 1
            viewModel.requestCircleFeed(page, pageSize, getUserData().id.toString())
        }
        // Load-more advances the page first, so the request asks for the next page; the observer
        // undoes this if the request fails.
        binding.refreshLayout.setOnLoadMoreListener { page++; viewModel.requestCircleFeed(page, pageSize, getUserData().id.toString()) }

        // The view model is created here rather than in initData, so initData depends on
        // initListener having run first.
        viewModel = CircleViewModel()
        viewModel.getCircleFeedLiveData().observe(this) {
            // Both refresh and load-more are finished on every result, whichever gesture started
            // it.
            binding.refreshLayout.finishRefresh()
            binding.refreshLayout.finishLoadMore()
            if (it.code == 0) {
                // Page 1 comes from a refresh or the first load, so its data replaces the list
                // rather than adding to it.
                if (page == 1) {
                    adapter.list = it.data
                } else {
                    adapter.list.addAll(it.data)
                }
                adapter.notifyDataSetChanged()
            } else {
                // Undoing the increment lets the next load-more ask for the same page again, e.g.
                // a failed page 3 leaves page at 2, so the retry requests 3.
                if (page > 1) page--
                ToastUtils.showToast(it.msg)
            }
        }
    }

    override fun initData() {
        viewModel.requestCircleFeed(page, pageSize, getUserData().id.toString())
    }

    override fun initView() {
        adapter = CircleFeedAdapter(requireActivity())
        binding.recyclerView.layoutManager = LinearLayoutManager(requireActivity())
        binding.recyclerView.adapter = adapter
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }
}
