/*
 * Shows one page of posts in a pull-to-refresh list: onCreateView wires the list and fires the
 * first request, and each pull-down repeats it. Every reply, failed or not, ends the refresh
 * spinner. Code 0 replaces the adapter's whole list and calls notifyDataSetChanged; any other code
 * toasts the server's msg and keeps the old rows. Load-more is off, so nothing beyond that first
 * page is requested.
 */
package com.torteren.secondmoveliveproject.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.tencent.RxRetrofitHttp.EasyHttp
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack
import com.tencent.RxRetrofitHttp.exception.ApiException
import com.torteren.secondmoveliveproject.adapter.dynamic.DynamicAdapter
import com.torteren.secondmoveliveproject.bean.HotDynamicBean
import com.torteren.secondmoveliveproject.databinding.MjFragmentHomeDynamicListBinding
import com.torteren.secondmoveliveproject.utils.ToastUtils

/**
 * The first page of posts of the list named by the "type" argument, reloaded on pull-down.
 */
class DRDynamicNewFragment : Fragment() {
    private lateinit var binding: MjFragmentHomeDynamicListBinding
    private lateinit var adapter: DynamicAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        binding = MjFragmentHomeDynamicListBinding.inflate(inflater, container, false)
        adapter = DynamicAdapter(requireActivity())
        binding.rvDynamic.layoutManager = LinearLayoutManager(requireActivity())
        binding.rvDynamic.adapter = adapter
        binding.srlView.setEnableLoadMore(false)
        binding.srlView.setOnRefreshListener { loadList() }
        loadList()
        return binding.root
    }

    /**
     * Always asks for page 1 with 10 posts; requireArguments throws if no arguments were set, and
     * a missing "type" key passes null.
     */
    private fun loadList() {
        EasyHttp.post(BaseNetWorkAllApi.DYNAMIC_LIST_NEW)
            .params("pageno", "1")
            .params("pagesize", "10")
            .params("type", requireArguments().getString("type"))
            .accessToken(true)
            .timeStamp(true)
            .execute(object : SimpleCallBack<String>() {
                // Only the spinner stops: the rows already shown stay, and no message appears.
                override fun onError(e: ApiException) {
                    binding.srlView.finishRefresh()
                }

                override fun onSuccess(t: String) {
                    binding.srlView.finishRefresh()
                    // Body text that is not valid JSON makes Gson throw here, after the spinner
                    // has already stopped.
                    val bean = Gson().fromJson(t, HotDynamicBean::class.java)
                    if (bean.code == 0) {
                        adapter.getList().clear()
                        adapter.getList().addAll(bean.data)
                        adapter.notifyDataSetChanged()
                    } else {
                        ToastUtils.show(bean.msg)
                    }
                }
            })
    }
}
