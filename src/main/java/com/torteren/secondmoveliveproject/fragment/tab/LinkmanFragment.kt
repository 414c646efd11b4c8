/*
 * Shows one paged contact list, picked by the "type" argument, and opens a chat when a row is
 * tapped. initData and the refresh and load-more listeners all call loadLinkmanList with the
 * shared page counter. The observer set up in initViewModel takes each response and replaces or
 * extends the adapter list. It shows the empty state when the list holds nothing.
 */
package com.torteren.secondmoveliveproject.fragment.tab

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.torteren.secondmoveliveproject.TXKit.chat.ChatActivity
import com.torteren.secondmoveliveproject.adapter.LinkmanAdapter
import com.torteren.secondmoveliveproject.bean.LinkmanBean
import com.torteren.secondmoveliveproject.base.BaseFragment2
import com.torteren.secondmoveliveproject.databinding.FragmentLinkmanBinding
import com.torteren.secondmoveliveproject.viewmodel.LinkmanViewModel
import com.torteren.secondmoveliveproject.utils.ToastUtils

class LinkmanFragment : BaseFragment2() {

    private lateinit var binding: FragmentLinkmanBinding
    private lateinit var viewModel: LinkmanViewModel
    private lateinit var adapter: LinkmanAdapter
    /**
     * Sent to the view model as a string; read from arguments in initView, where a missing key
     * reads as 0 from the Bundle.
     */
    private var type = 1
    /**
     * One-based page last asked for; the observer reads it to choose between replacing and
     * appending rows.
     */
    private var page = 1

    override fun clearViews() {
        viewCache.clear()

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentLinkmanBinding.inflate(inflater, container, false)
        initViewModel()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    override fun initView() {
        arguments?.let {
            type = it.getInt("type")
        }
        adapter = LinkmanAdapter()
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(requireActivity())
        adapter.setOnItemClickListener(object : LinkmanAdapter.OnItemClickListener {
            override fun onItemClick(bean: LinkmanBean) {
                // The tapped contact's tengxuncode, turned into text, and its nick become the chat
                // target.
                ChatActivity.startChat(requireActivity(), bean.tengxuncode.toString(), bean.nick)
            }

        })
    }

    override fun initListener() {
        // load more
        binding.srlView.setOnLoadMoreListener(com.scwang.smartrefresh.layout.listener.OnLoadMoreListener { refreshLayout ->
            page++
            viewModel.loadLinkmanList(page, type.toString())
        })
        // pull to refresh
        binding.srlView.setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener { refreshLayout ->
            page = 1
            // Going back to page 1 makes the observer clear the list before adding the response.
            viewModel.loadLinkmanList(page, type.toString())
        })
    }

    override fun initData() {
        viewModel.loadLinkmanList(page, type.toString())
    }

    fun initViewModel() {
        viewModel = LinkmanViewModel()
        //contact 联系人
        viewModel.getLinkmanData().observe(viewLifecycleOwner) { bean ->
            binding.srlView.finishRefresh()
            // Both calls run on every response, since nothing records whether a refresh or a
            // load-more asked for it.
            binding.srlView.finishLoadMore()
            if (bean.code == 0) {
                if (page == 1) {
                    adapter.getList().clear()
                }
                // An empty or null page turns load-more off and any non-empty page turns it on.
                if ((bean.data as ArrayList<LinkmanBean>?).isNullOrEmpty())
                    binding.srlView.setEnableLoadMore(false)
                else {
                    binding.srlView.setEnableLoadMore(true)
                }
                adapter.getList().addAll(bean.data.orEmpty())
                adapter.notifyDataSetChanged()
                // Checks the whole list, not the latest page, so an empty later page leaves
                // earlier rows on screen without the empty state.
                if (adapter.getList().isNullOrEmpty()) {
                    binding.stateInclude.stateLayout.visibility = View.VISIBLE
                    binding.stateInclude.stateLayout.showEmpty()
                } else {
                    binding.stateInclude.stateLayout.visibility = View.GONE
                }
            } else {
                // Undoes the load-more increment so the next try asks for the same page: a failed
                // page 3 leaves page at 2, and the next load-more requests 3 again; page 1 is
                // never lowered.
                if (page > 1) page--
                ToastUtils.showToast(bean.msg)
            }
        }
    }
    val viewCache = mutableMapOf<Int, View>()
}
