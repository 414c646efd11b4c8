/*
 * Shows a paged list of users of a kind chosen by the int argument list_type, loaded through
 * LinkmanViewModel and drawn by NearbyPeopleAdapter. Refresh and load-more requests share the page
 * counter, and handleListResult uses that counter to decide whether to replace or append to the
 * adapter's list. A second LiveData reports beckon results, which mark one row by the position
 * carried in the result's desc. Rows open the user's profile or a chat, and type 4 also shows the
 * one-key greeting controls.
 */
package com.torteren.secondmoveliveproject.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.torteren.secondmoveliveproject.TXKit.chat.ChatActivity
import com.torteren.secondmoveliveproject.activity.PersonalDetailsActivity
import com.torteren.secondmoveliveproject.activity.onekeyHi.OneKeyHiEditActivity
import com.torteren.secondmoveliveproject.adapter.nearby.NearbyPeopleAdapter
import com.torteren.secondmoveliveproject.base.BaseFragment2
import com.torteren.secondmoveliveproject.bean.NearbyPeopleBean
import com.torteren.secondmoveliveproject.bean.WrapperBean
import com.torteren.secondmoveliveproject.databinding.FragmentNearbyPeopleBinding
import com.torteren.secondmoveliveproject.dialog.onekeyhi.OneKeyHiGroupDialog
import com.torteren.secondmoveliveproject.utils.ActivityUtils
import com.torteren.secondmoveliveproject.utils.AlertDialogHelper
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.torteren.secondmoveliveproject.utils.user.UserSession
import com.torteren.secondmoveliveproject.viewmodel.LinkmanViewModel

/**
 * 用户列表Fragment，按list_type加载
 */
class NearbyPeopleFragment : BaseFragment2() {

    private var page = 1
    private var type :Int = 1
    lateinit var binding: FragmentNearbyPeopleBinding
    lateinit var adapter: NearbyPeopleAdapter
    lateinit var viewModel: LinkmanViewModel
    val viewCache = mutableMapOf<Int, View>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentNearbyPeopleBinding.inflate(inflater,container,false)

        //初始化监听观察者
        observeData()


        return binding.root
    }


    private fun observeData(){
        // The view model is created here, so initData and the refresh listeners depend on
        // onCreateView having run; the observers use viewLifecycleOwner and stop when the view is
        // destroyed.
        viewModel = LinkmanViewModel()
        //请求数据结果
        viewModel.listLiveData().observe(viewLifecycleOwner){
            handleListResult(it)
        }
        //招招手结果
        viewModel.beckonLiveData().observe(viewLifecycleOwner){
            handleBeckonResult(it)
        }
    }

    //处理请求结果
    private fun handleListResult(it: WrapperBean) {
        // Both indicators are stopped on every result, success or not, so neither spinner is left
        // running.
        binding.srlView.finishLoadMore()
        binding.srlView.finishRefresh()
        if (it.code==0){
            val bean  = it
            // Example: a refresh sets page to 1 and 20 rows arrive, so the list is replaced by
            // those 20; a load-more for page 2 that returns nothing disables load-more and leaves
            // the 20 rows in place.
            if (page == 1){
                adapter.list.clear()
            }
            if((bean.data as ArrayList<*>).isEmpty()){
                binding.srlView.setEnableLoadMore(false)
            }
            else{
                binding.srlView.setEnableLoadMore(true)
            }
            adapter.list.addAll(bean.data as ArrayList<NearbyPeopleBean.DataBean>)
            adapter.notifyDataSetChanged()
            // The empty view appears only when nothing has been loaded at all, not when a later
            // page comes back empty.
            if (adapter.list.isEmpty()){
                binding.layoutState.stateLayout.visibility = View.VISIBLE
                binding.layoutState.stateLayout.showEmptyView()
            }
            else{
                binding.layoutState.stateLayout.visibility = View.GONE
            }
        }
        else{
            // On a non-zero code the list is left as it was, an advanced page is taken back, and
            // only the message is shown.
            if (page > 1) page--
            ToastUtils.show(it.msg)
        }
    }
    // 处理招招手结果
    private fun handleBeckonResult(it: WrapperBean) {
        if (it.code == 0){
            // desc holds the row position as text; a non-numeric value or an out-of-range index is
            // caught here and only logged.
            try{
                //这是adapter上某一项的position
                adapter.list[it.desc.toInt()].isBeckoning = 1
                adapter.notifyItemChanged(it.desc.toInt())
            }catch (e: Exception){
                e.printStackTrace()
            }
        }
        else if (it.code == 1002){
            AlertDialogHelper(requireActivity()).apply {
                setCallback(object : AlertDialogHelper.AlertCallback {
                    override fun onConfirm() {
                    }
                })
            }.createDialog().show()
        }
        else{
            ToastUtils.show(it.msg)
        }
    }


    override fun initListener() {
        binding.srlView.setOnLoadMoreListener(com.scwang.smartrefresh.layout.listener.OnLoadMoreListener {
            loadMore(it)
        })
        binding.srlView.setOnRefreshListener(com.scwang.smartrefresh.layout.listener.OnRefreshListener {
            refresh(it)
        })
        //一键招呼
        binding.btnOneKeyHi.setOnClickListener(this::openOneKeyHi)

        //招呼组
        binding.btnHiGroup.setOnClickListener(this::showDialog)


    }
    //加载更多
    private fun loadMore(it: com.scwang.smartrefresh.layout.api.RefreshLayout){
        // page is raised before the request, so the next page is asked for. It is lowered again if
        // that request fails.
        page++
        viewModel.requestList(page,"${type}")
    }
    //刷新数据
    private fun refresh(it: com.scwang.smartrefresh.layout.api.RefreshLayout){
        page = 1
        viewModel.requestList(page,"${type}")
    }

    //一键招呼编辑
    private fun openOneKeyHi(v: View){
        startActivity(Intent(requireActivity(),OneKeyHiEditActivity::class.java))
    }

    //招呼组投择
    private fun showDialog(v: View){
        // When ActivityUtils.isRestricted returns true, the group dialog is not opened.
        if (ActivityUtils.isRestricted(requireActivity())){
            return
        }
        val dialog = OneKeyHiGroupDialog(requireActivity())
        dialog.dialog.show()
    }

    override fun initData() {
        // Uses the current page and type; type holds the list_type argument only once initView has
        // run.
        viewModel.requestList(page,"${type}")
    }

    //初始化控件
    override fun initView() {
        // Without arguments, type stays 1; with arguments but no list_type key, Bundle.getInt
        // gives 0.
        arguments?.let {
            type = it.getInt("list_type")
        }

        if (type == 4){
            binding.layoutHi.visibility = View.VISIBLE
        }
        else{
            binding.layoutHi.visibility = View.GONE
        }

        adapter = NearbyPeopleAdapter(type)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        adapter.setOnItemActionListener(object : NearbyPeopleAdapter.OnItemActionListener{
            override fun onItemClick(bean: NearbyPeopleBean.DataBean) {
                // The user's own row opens the profile in self mode without a user id; any other
                // row passes its userid as a string.
                if (bean.userid == UserSession.getUserInfo(requireActivity()).data.id){
                    startActivity(Intent(requireActivity(),PersonalDetailsActivity::class.java)
                        .putExtra("isSelfOrOther","self"))
                }
                else{
                    startActivity(Intent(requireActivity(), PersonalDetailsActivity::class.java)
                        .putExtra("userid",bean.userid.toString())
                        .putExtra("isSelfOrOther","other"))
                }
            }

            override fun onActionClick(bean: NearbyPeopleBean.DataBean) {
                // Restricted accounts get no chat; otherwise the chat opens with the row's texcode
                // and nickname.
                if (ActivityUtils.isRestricted(requireActivity())){
                    return
                }
                ChatActivity.startChat(requireActivity(),bean.texcode.toString(),bean.usernick)
            }
        })
    }

    override fun clearViews() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    companion object {
    }
}
