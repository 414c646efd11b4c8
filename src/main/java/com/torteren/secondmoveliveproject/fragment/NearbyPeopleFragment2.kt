/*
 * Shows nearby people in a two-column staggered grid with pull-to-refresh and paged load-more,
 * above a horizontal strip of recommendations. The refresh and load-more listeners set the shared
 * page counter and call loadPeople, which passes it to the view model and starts the requests.
 * Observers bound in onCreateView send each result to onPeopleLoaded or onRecommendLoaded. The
 * same counter then decides whether people replace the list or are appended, and it is rolled back
 * when a load fails.
 */
package com.torteren.secondmoveliveproject.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.torteren.secondmoveliveproject.activity.mine.RulesActivity
import com.torteren.secondmoveliveproject.adapter.RecommendAdapter
import com.torteren.secondmoveliveproject.adapter.NearbyPeopleAdapter
import com.torteren.secondmoveliveproject.base.BaseFragment2
import com.torteren.secondmoveliveproject.bean.NearbyPeopleBean
import com.torteren.secondmoveliveproject.bean.ResultBean
import com.torteren.secondmoveliveproject.bean.mj.MJRecommendBean
import com.torteren.secondmoveliveproject.databinding.MjFragmentHomeBinding
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.torteren.secondmoveliveproject.viewmodel.NearbyPeopleViewModel

class NearbyPeopleFragment2 : BaseFragment2() {

    lateinit var binding: MjFragmentHomeBinding
    private var peopleAdapter: NearbyPeopleAdapter? = null
    private val people = ArrayList<NearbyPeopleBean.DataBean>()
    /**
     * One-based page number; 1 means the next result replaces the list, anything higher appends to
     * it.
     */
    private var page: Int = 1
    private var recommendAdapter: RecommendAdapter? = null
    private lateinit var viewModel: NearbyPeopleViewModel

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = MjFragmentHomeBinding.inflate(inflater, container, false)
        observeViewModel()

        return binding.root
    }

    private fun observeViewModel() {
        // Created in onCreateView, so loadPeople, which reads it, must not run before this point.
        viewModel = NearbyPeopleViewModel()
        // Observers are bound to this fragment's view, not the activity's lifecycle.
        viewModel.peopleData().observe(viewLifecycleOwner) {
            onPeopleLoaded(it)
        }

        viewModel.recommendData().observe(viewLifecycleOwner) {
            onRecommendLoaded(it)
        }
    }


    private fun onPeopleLoaded(bean: ResultBean<ArrayList<NearbyPeopleBean.DataBean>>) {
        hideLoading()
        // Both indicators are stopped whichever gesture started the load, so a single handler
        // serves refresh and load-more.
        binding.mRefreshLayout.finishRefresh()
        binding.mRefreshLayout.finishLoadMore()
        if (bean.code == 0) {
            if (page == 1) {
                // Relies on initView having already created the adapter, or the non-null assertion
                // throws.
                peopleAdapter!!.dataList.clear()
                peopleAdapter!!.dataList.addAll(bean.data)
            } else {
                // Example: page 1 brings 10 items and replaces the list; page 2 brings 10 more,
                // for 20 shown.
                peopleAdapter!!.dataList.addAll(bean.data)
            }
            peopleAdapter!!.notifyDataSetChanged()
            // Decided by this page's size alone: an empty page turns load-more off, any data turns it on.
            if (bean.data.isEmpty()) {
                binding.mRefreshLayout.setEnableLoadMore(false)
            } else {
                binding.mRefreshLayout.setEnableLoadMore(true)
            }
        } else {
            // Example: load-more moves page from 2 to 3; if that request fails it returns to 2, so
            // the next load-more asks for page 3 again, while page 1 never drops below 1.
            if (page > 1) page--
            ToastUtils.showToast(bean.msg)
        }
    }


    private fun onRecommendLoaded(bean: ResultBean<ArrayList<MJRecommendBean>>) {
        if (bean.code == 0) {
            // If the adapter does not exist yet, or the code is not 0, the result is dropped
            // without a toast.
            recommendAdapter?.let {
                it.list = bean.data
                it.notifyDataSetChanged()
            }
        }
    }

    override fun initListener() {
        binding.ivSafe.setOnClickListener {
            startActivity(Intent(requireActivity(), RulesActivity::class.java))
        }

        binding.mRefreshLayout.setOnRefreshListener { //刷新
            page = 1
            loadPeople()
        }

        binding.mRefreshLayout.setOnLoadMoreListener { //加载更多
            // The counter is raised before the request; onPeopleLoaded lowers it again if the
            // request fails.
            page++
            loadPeople()
        }

    }

    override fun initData() {
        loadPeople()
    }

    override fun initView() {
        binding.rvDynamic.layoutManager =
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)

        peopleAdapter = NearbyPeopleAdapter(requireActivity(), people)
        // Starts with load-more on; onPeopleLoaded then switches it on or off after each page.
        binding.mRefreshLayout.setEnableLoadMore(true)
        binding.rvDynamic.adapter = peopleAdapter
        recommendAdapter = RecommendAdapter(requireActivity())
        val rv = binding.rvRecommend
        rv.layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false)
        rv.adapter = recommendAdapter


    }

    private fun loadPeople() {
        viewModel.page = page
        viewModel.peopleList()
        // the recommendation list is only reloaded with the first page
        if (page == 1) {
            viewModel.recommendList()
        }
    }
}
