/*
 * Shows the circles the user manages as a three-column grid, always ending with an extra item
 * flagged as the "create" entry. loadCircleList builds the request map from the current page, and
 * the single observer set up in initViewModel fills the adapter. It enables load-more only when a
 * full page comes back. EventBus quit and refresh events trigger a refresh of the layout. The
 * subscription is registered in onCreateView and unregistered in onDestroyView, so events reach
 * this fragment only while it has a view.
 */
package com.torteren.secondmoveliveproject.fragment.circle

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.torteren.secondmoveliveproject.adapter.circle.ManagedCircleAdapter
import com.torteren.secondmoveliveproject.base.BaseFragment2
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.bean.circle.CircleQuitEvent
import com.torteren.secondmoveliveproject.bean.circle.CircleRefreshListEvent
import com.torteren.secondmoveliveproject.databinding.FragmentCircleGridBinding
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.torteren.secondmoveliveproject.utils.user.UserSession
import com.torteren.secondmoveliveproject.viewmodel.CircleViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CircleGridFragment : BaseFragment2() {

    private lateinit var viewModel: CircleViewModel
    private lateinit var binding: FragmentCircleGridBinding
    private lateinit var adapter: ManagedCircleAdapter
    @JvmField
    val viewCache = mutableMapOf<Int, View>()


    private var page = 1
    /**
     * The page size is also the threshold for load-more: only a response of exactly this many
     * items turns it on.
     */
    private var pageSize = 200

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentCircleGridBinding.inflate(inflater, container, false)
        // Registration is paired with the unregister call in onDestroyView; skipping either would
        // leave events going to a fragment without a live view.
        EventBus.getDefault().register(this)
        initViewModel()
        return binding.root
    }

    override fun clearViews() {
        viewCache.clear()
    }

    fun initViewModel() {
        viewModel = CircleViewModel()
        // Observing with viewLifecycleOwner ties the observer to the view, so results stop
        // arriving once the view is destroyed.
        viewModel.getCircleListLiveData().observe(viewLifecycleOwner) {
            binding.refreshLayout.finishRefresh()
            binding.refreshLayout.finishLoadMore()
            if (it.code == 0) {
                if (page == 1) {
                    // The data is copied into a new ArrayList so the adapter holds its own mutable
                    // list that can take the trailing create entry.
                    adapter.setList(ArrayList(it.data as ArrayList<CircleBean>))
                    // trailing entry flagged as the create item
                    val bean = CircleBean()
                    bean.isCreate = true
                    adapter.getList().add(bean)
                } else {
                    adapter.getList().addAll(it.data)
                }
                adapter.notifyDataSetChanged()
                // A full page suggests more may remain: 200 items turns load-more on, while 37
                // turns it off.
                if ((it.data as ArrayList<CircleBean>).size == pageSize) {
                    binding.refreshLayout.setEnableLoadMore(true)
                } else {
                    binding.refreshLayout.setEnableLoadMore(false)
                }
            } else {
                // A failed request also turns load-more off, whatever page was being loaded.
                binding.refreshLayout.setEnableLoadMore(false)
                ToastUtils.showToast(it.msg)
            }
        }
    }

    override fun initListener() {

        binding.refreshLayout.setOnRefreshListener {
            page = 1
            // Resetting to page 1 first makes the observer replace the list and re-append the
            // create entry.
            loadCircleList()
        }
    }

    override fun initData() {
        loadCircleList()
    }

    override fun initView() {
        adapter = ManagedCircleAdapter(requireActivity())
        // The create entry is added before any data arrives, so the grid shows it at once; the
        // first successful result replaces the list and appends a fresh one.
        val bean = CircleBean()
        bean.isCreate = true
        adapter.getList().add(bean)
        binding.recyclerView.layoutManager =
            GridLayoutManager(requireActivity(), 3)
        binding.recyclerView.adapter = adapter
    }

    /**
     * Request fields are the user id from the stored session, the current page and page size, and
     * a fixed type of 2.
     */
    private fun loadCircleList() {
        val map = HashMap<String, Any>()
        map["userId"] = UserSession.getUserInfo(requireActivity()).data.id
        map["page"] = page
        map["pageSize"] = pageSize
        map["type"] = 2
        viewModel.requestCircleList(map)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun messageEvent(event: CircleQuitEvent) {
        // Only a quit by a non-owner triggers a refresh; a quit event with owner set leaves the
        // grid as it is.
        if (!event.owner) {
            binding.refreshLayout.autoRefresh()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun messageEvent(event: CircleRefreshListEvent) {
        binding.refreshLayout.autoRefresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
        EventBus.getDefault().unregister(this)
    }
}
