/*
 * Shows one circle's orders as a list that only grows through load-more. Pull-to-refresh is off.
 * initData asks for page 1 once, and each load-more raises page before asking for the next page.
 * Results come back through the view model's orders LiveData. Its observer replaces the list on
 * page 1, appends on later pages, and steps page back after a failure. initData runs last, after
 * the observer is registered and the adapter exists.
 */
package com.torteren.secondmoveliveproject.activity.circle

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.torteren.secondmoveliveproject.adapter.circle.CircleOrderAdapter
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.databinding.ActivityCircleOrderBinding
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.torteren.secondmoveliveproject.viewmodel.CircleViewModel

class CircleOrderActivity : BaseActivityNew() {

    private lateinit var binding: ActivityCircleOrderBinding
    private lateinit var viewModel: CircleViewModel
    private lateinit var adapter: CircleOrderAdapter
    /**
     * Set from the "data" extra in initData; its id goes with every orders request.
     */
    private var circle: CircleBean? = null
    /**
     * A 1-based page index, shared by the load-more listener and the observer.
     */
    private var page = 1
    private var pageSize = 20

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCircleOrderBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initTitleBar(binding.titleLayout)
        initViewModel()
        initListener()
        initView()
        initData()
    }

    private fun initViewModel() {
        viewModel = CircleViewModel()
        viewModel.ordersLiveData().observe(this) { wrapperBean ->
            binding.refreshLayout.finishLoadMore()
            // A code of 0 counts as success; any other code only shows the server message.
            if (wrapperBean.code == 0) {
                // Page 1 replaces the whole list; later pages append to what is already shown.
                if (page == 1) {
                    adapter.setList(wrapperBean.data as ArrayList<CircleBean>)
                } else {
                    adapter.list.addAll(wrapperBean.data as ArrayList<CircleBean>)
                }
                adapter.notifyDataSetChanged()
                // Load-more stays on only after a full page. With a page size of 20, a reply of 20
                // items keeps it on and a reply of 13 turns it off.
                binding.refreshLayout.setEnableLoadMore((wrapperBean.data as ArrayList<CircleBean>).size == pageSize)
            } else {
                // Undoes the listener's increment so the next pull retries the same page; page
                // never drops below 1.
                if (page > 1) page--
                ToastUtils.showToast(wrapperBean.msg)
            }
        }
    }

    private fun initListener() {
        binding.ivBack.setOnClickListener { finish() }
        binding.refreshLayout.setEnableRefresh(false)
        binding.refreshLayout.setOnLoadMoreListener {
            // Raised before the request so it asks for the next page.
            page++
            viewModel.loadOrders(page, pageSize, getLoginUser().id.toString(), circle!!.id.toString())
        }
    }

    private fun initView() {
        adapter = CircleOrderAdapter()
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
    }

    private fun initData() {
        val serializableExtra = intent.getSerializableExtra("data")
        if (serializableExtra != null) {
            circle = serializableExtra as CircleBean
        }
        // Both ids go over as strings. Here page is still 1, so this is the first-page load; load
        // more asks for the pages after it.
        viewModel.loadOrders(page, pageSize, getLoginUser().id.toString(), circle!!.id.toString())
    }
}
