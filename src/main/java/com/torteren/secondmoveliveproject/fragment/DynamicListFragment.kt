/*
 * Shows a paged feed of dynamic posts in a RecyclerView, fetched by a POST request and parsed with
 * Gson into a HotDynamicBean. Pull-to-refresh resets to page 1, which replaces the list, and
 * pull-up advances the page, which appends. A failed request or non-zero response code steps the
 * page back. DynamicEvents from the EventBus, delivered on the main thread, either remove a post
 * by id or copy its comment, like-state and give counts into the matching row. Registration
 * happens in onCreateView and is undone in onDestroyView, so each view lifetime is subscribed
 * once.
 */
package com.torteren.secondmoveliveproject.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.torteren.secondmoveliveproject.adapter.dynamic.DynamicAdapter
import com.torteren.secondmoveliveproject.base.BaseFragment2
import com.torteren.secondmoveliveproject.bean.HotDynamicBean
import com.torteren.secondmoveliveproject.databinding.MjFragmentHomeDynamicListBinding
import com.torteren.secondmoveliveproject.event.DynamicEvent
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.torteren.secondmoveliveproject.utils.user.UserSession
import com.torteren.secondmoveliveproject.viewmodel.DynamicActionViewModel
import com.tencent.RxRetrofitHttp.EasyHttp
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack
import com.tencent.RxRetrofitHttp.exception.ApiException
import com.tencent.RxRetrofitHttp.model.HttpParams
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.EventBus

class DynamicListFragment : BaseFragment2() {
    private lateinit var binding: MjFragmentHomeDynamicListBinding
    private lateinit var viewModel: DynamicActionViewModel
    private lateinit var adapter: DynamicAdapter
    /**
     * One-based page sent as pageno; advanced before a load-more request and stepped back when
     * that request fails.
     */
    private var pageNo = 1
    private var PAGE_SIZE = 10
    val viewCache: MutableMap<Int, View> = mutableMapOf()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        binding = MjFragmentHomeDynamicListBinding.inflate(inflater, container, false)
        // Paired with the unregister in onDestroyView; EventBus throws if the same subscriber
        // registers twice without unregistering.
        EventBus.getDefault().register(this)
        initViewModel()
        return binding.root
    }

    private fun initViewModel() {
        viewModel = DynamicActionViewModel()
    }
    override fun initListener() {
        binding.srlView.setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener { refreshLayout ->
            handleRefresh(refreshLayout)
        })

        binding.srlView.setOnLoadMoreListener(com.scwang.smartrefresh.layout.listener.OnLoadMoreListener { refreshLayout ->
            handleLoadMore(refreshLayout)
        })
    }

    /**
     * Handles pull-down-to-refresh.
     * Resets page number to 1 and fetches dynamic content.
     */
    private fun handleRefresh(refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
        // Page 1 makes onSuccess clear the list before adding, so a refresh replaces rather than
        // appends.
        pageNo = 1
        loadList()
    }

    /**
     * Handles pull-up-to-load-more.
     * Increments page number and fetches more dynamic content.
     */
    private fun handleLoadMore(refreshLayout: com.scwang.smartrefresh.layout.api.RefreshLayout) {
        // The next request asks for the advanced page; a failed one takes it back.
        pageNo++
        loadList()
    }

    override fun initData() { }
    override fun initView() {
        adapter = DynamicAdapter(requireActivity())
        binding.rvDynamic.layoutManager = LinearLayoutManager(requireActivity())
        binding.rvDynamic.adapter = adapter
        // First load uses the current pageNo, which is 1 on a new fragment.
        loadList()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(message: DynamicEvent) {
        // Deletion path: a linear scan by id removes the first matching row.
        if (message.isDel) {
            val size = adapter.getList().size
            for (i in 0 until size) {
                if (adapter.getList()[i].id == message.bean.id) {
                    adapter.getList().removeAt(i)
                    adapter.notifyItemRemoved(i)
                    // Deleting the last item reloads the feed from page 1.
                    if (adapter.getList().isEmpty()) {
                        pageNo = 1
                        loadList()
                    }
                    // Required after removeAt, because the list has shrunk and continuing to the
                    // old size would index past its end.
                    break
                }
            }
        } else {
            val size = adapter.getList().size
            for (i in 0 until size) {
                if (adapter.getList()[i].id == message.bean.id) {
                    // Update path copies only the comment count, dzstate and givenum, then
                    // notifies with a "refresh" payload so the adapter can rebind the row partly.
                    adapter.getList()[i].commentnum = message.bean.commentnum
                    adapter.getList()[i].dzstate = message.bean.dzstate
                    adapter.getList()[i].givenum = message.bean.givenum
                    adapter.notifyItemChanged(i, "refresh")
                    break
                }
            }
        }
    }

    private fun loadList() {
        val params = HttpParams()
        params.put("pageno", pageNo.toString())
        params.put("pagesize", PAGE_SIZE.toString())
        params.put("type", "1")
        // The request carries the access token and a timestamp through the EasyHttp builder flags.
        EasyHttp.post(BaseNetWorkAllApi.DYNAMIC_LIST_NEW)
            .params(params)
            .accessToken(true)
            .timeStamp(true)
            .execute(object : SimpleCallBack<String>() {
                override fun onError(e: ApiException) {
                    hideLoading()
                    // Both indicators are finished because this request may have come from either
                    // refresh or load-more.
                    binding.srlView.finishRefresh()
                    binding.srlView.finishLoadMore()
                    // Example: load-more moves 2 to 3 and fails, so pageNo returns to 2 and the
                    // next pull-up asks for page 3 again; page 1 is never lowered.
                    if (pageNo > 1) pageNo--
                }
                override fun onSuccess(t: String) {
                    hideLoading()
                    binding.srlView.finishRefresh()
                    binding.srlView.finishLoadMore()
                    // Parsed with a TypeToken subclass so Gson receives the full HotDynamicBean
                    // type.
                    val hotDynamicBean: HotDynamicBean =
                        com.google.gson.Gson().fromJson<HotDynamicBean>(
                            t, DynamicListTypeToken().type
                        )
                    if (hotDynamicBean.code == 0) {
                        // Example: page 1 with 10 items replaces the list with those 10; page 2
                        // then appends its items after them.
                        if (pageNo == 1) {
                            adapter.getList().clear()
                        }
                        adapter.getList().addAll(hotDynamicBean.data)
                        // Full rebind, since the list may have been cleared or grown by any
                        // amount.
                        adapter.notifyDataSetChanged()
                    } else {
                        // A non-zero code counts as failure: the page is stepped back as in
                        // onError and the server message is shown.
                        if (pageNo > 1) pageNo--
                        ToastUtils.show(hotDynamicBean.msg)
                    }
                }
            })
    }

    override fun clearViews() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters with the view so events stop reaching an adapter whose view has gone.
        EventBus.getDefault().unregister(this)
        clearViews()
    }
}
