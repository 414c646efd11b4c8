/*
 * Shows one user's posts as a paged list, with chat and gift buttons that are hidden for the
 * viewer's own profile or when a session with that user already exists. initView reads the
 * "userId" and "data" arguments, sets button visibility and observes the ChatViewModel's gift
 * lookup and gift sending. initData attaches the adapter and loads page 1 through
 * requestDynamicList, which merges each response into dynamicList and copies that into the
 * adapter. EventBus DynamicEvent messages update or remove single posts. Registration happens in
 * onCreateView and is undone in onDestroyView.
 */
package com.torteren.secondmoveliveproject.fragment

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.torteren.secondmoveliveproject.TXKit.chat.ChatActivity
import com.torteren.secondmoveliveproject.adapter.dynamic.DynamicListAdapter
import com.torteren.secondmoveliveproject.bean.BaseObjectBean
import com.torteren.secondmoveliveproject.bean.DyNamicListDataBean
import com.torteren.secondmoveliveproject.bean.GetOtherUserDataBean
import com.torteren.secondmoveliveproject.bean.IMGifsListDataBean
import com.torteren.secondmoveliveproject.base.BaseFragment2
import com.torteren.secondmoveliveproject.databinding.FragmentDynamicBinding
import com.torteren.secondmoveliveproject.dialog.GiftDialog
import com.torteren.secondmoveliveproject.event.DynamicEvent
import com.torteren.secondmoveliveproject.utils.AlertDialogHelper
import com.torteren.secondmoveliveproject.utils.StateLayout
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.torteren.secondmoveliveproject.utils.user.UserSession
import com.torteren.secondmoveliveproject.viewmodel.ChatViewModel
import com.torteren.secondmoveliveproject.viewmodel.OtherUserViewModel
import com.by.im.session.ImSessionChecker
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.RxRetrofitHttp.EasyHttp
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack
import com.tencent.RxRetrofitHttp.exception.ApiException
import com.tencent.RxRetrofitHttp.model.HttpParams
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject

/**
 * Fragment listing a given user's posts, with chat and gift actions toward that user.
 */
class OtherUserDynamicFragment : BaseFragment2() {
    private lateinit var binding: FragmentDynamicBinding

    private lateinit var otherViewModel: OtherUserViewModel
    private lateinit var chatViewModel: ChatViewModel
    private var userId: String? = null
    private var data: GetOtherUserDataBean.DataBean? = null
    private lateinit var dynamicAdapter: DynamicListAdapter
    /**
     * One-based page number sent as "pageno": reset to 1 by refreshData, advanced by loadNextPage
     * and stepped back when a later page fails.
     */
    private var pageNo = 1
    /**
     * Every post loaded so far, in display order; the adapter list is rebuilt from it after each
     * successful response.
     */
    private val dynamicList = ArrayList<DyNamicListDataBean.DataBean>()
    /**
     * Assigned from outside; every call on it is null-safe, so loading also works when no refresh
     * layout is attached.
     */
    var refreshLayout: SmartRefreshLayout? = null

    private var gift: IMGifsListDataBean.DataBean.GiftListBean? = null
    /**
     * True when the "userId" argument equals the signed-in user's id; updateActionVisibility then
     * keeps the buttons hidden.
     */
    var myself: Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentDynamicBinding.inflate(inflater, container, false)
        // 注册事件总线
        EventBus.getDefault().register(this)
        return binding.root
    }

    override fun initListener() {
        binding.contentLayout.stateLayout.setRefreshListener(object : StateLayout.StateLayoutListener {
            // Retrying from the error or empty state always restarts at page 1.
            override fun refreshClick() {
                binding.contentLayout.stateLayout.showLoading()
                refreshData()
            }

            override fun loginClick() {
            }
        })
    }

    override fun initData() {
        dynamicAdapter = DynamicListAdapter(requireActivity())
        binding.recyclerView.adapter = dynamicAdapter
        binding.recyclerView.layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        requestDynamicList()
    }

    override fun initView() {
        chatViewModel = ChatViewModel()
        otherViewModel = OtherUserViewModel()
        // 初始化 userId
        arguments?.getString("userId")?.let {
            userId = it
            // The session id is turned into a string so it can be compared with the string
            // argument.
            if(TextUtils.equals("${UserSession.getUserInfo(requireActivity()).data.id}", it)){
                myself = true
                binding.chatButton.visibility = View.GONE
                binding.giftButton.visibility = View.GONE
            }
        }

        // 初始化 data（传递对象）
        arguments?.getSerializable("data")?.let {
            // A "data" argument is needed by the chat, gift and send handlers, which dereference
            // it with !!.
            data = it as GetOtherUserDataBean.DataBean
            applySelfVisibility()
        }

        binding.chatButton.setOnClickListener { onChatClick(it) }
        // The lookup result arrives through getGiftInfoData, and onGiftLoaded then opens the
        // dialog.
        binding.giftButton.setOnClickListener { chatViewModel.getGiftInfo("${data!!.id}", UserSession.getUserInfo(requireActivity()).data.id) }

        chatViewModel.getGiftInfoData().observe(this) { onGiftLoaded(it) }
        // Sending a gift from the dialog reports back here, so onChatStatus handles the gift-send
        // result.
        chatViewModel.getSendGiftData().observe(this) { onChatStatus(it) }
    }


    // --------------------------
    // 点击：聊天按钮
    private fun onChatClick(view: View) {
        // When both users have the same sex, only a toast is shown and no chat is opened.
        if (UserSession.getUserInfo(requireActivity()).data.sex == data!!.sex) {
            ToastUtils.showToast("同性之间,禁止交流")
        } else {
            // The chat title is the bgbeizhu value when it is non-empty, otherwise the nick.
            ChatActivity.start(requireActivity(), "${data!!.tengxuncode}",
                if (!TextUtils.isEmpty(data!!.bgbeizhu)) {
                    data!!.bgbeizhu
                } else {
                    data!!.nick + ""
                })
        }
    }

    // --------------------------
    // 礼物加载成功 → 弹窗
    private fun onGiftLoaded(bean: BaseObjectBean) {
        // Any non-zero status or missing data is ignored silently, and no dialog opens.
        if (bean.status == 0 && bean.data != null) {
            gift = bean.data as IMGifsListDataBean.DataBean.GiftListBean
            showGiftDialog()
        }
    }

    // --------------------------
    // 校验会话 → 拉取 user
    private fun onChatStatus(bean: BaseObjectBean) {
        // The result of sending a gift: status 0 means it was sent, and the other user is loaded
        // again. Status 1002 shows a dialog, and any other status shows its message if it has one.
        if (bean.status == 0) {
            otherViewModel.getUserInfo(userId!!)
        } else if (bean.status == 1002) {
            // The dialog's confirm callback does nothing, so it only informs the user.
            AlertDialogHelper(activity!!).apply {
                setCallback(object : AlertDialogHelper.AlertCallback {
                    override fun onConfirm() {
                    }
                })
            }.createDialog().show()
        } else if (!TextUtils.isEmpty(bean.msg)) {
            ToastUtils.showToast(bean.msg)
        }
    }


    /**
     * 完整刷新（从第一页重新加载）
     */
    fun refreshData() {
        pageNo = 1
        requestDynamicList()
    }
    /**
     * 加载下一页
     */
    fun loadNextPage() {
        // The page number goes up before the request, so the request reads the new value; onError
        // and a non-zero code step it back.
        pageNo++
        requestDynamicList()
        // 立即触发空状态检查
        refreshEmptyState()
    }

    /**
     * 是自己时隐藏聊天/礼物按钮，否则按会话状态决定
     */
    private fun applySelfVisibility() {
        // Does nothing when no "data" argument was given.
        data?.let {
            // 自己 id
            if (it.id == UserSession.getUserInfo(requireActivity()).data.id) {
                binding.chatButton.visibility = View.GONE
                binding.giftButton.visibility = View.GONE
            } else {
                // 如果双方会话已存在 → 隐藏聊天/礼物
                ImSessionChecker.checkSession({ exists ->
                    updateActionVisibility(exists)
                }, it.tengxuncode.toString())
            }
        }
    }

    /**
     * Checks are ordered: an existing session hides both buttons first, then the own-profile case;
     * otherwise they are shown only when CommonConfig.hideChatAndGift is false, and left unchanged
     * when it is true.
     */
    private fun updateActionVisibility(existsSession: Boolean) {

        if (existsSession) {
            // 已存在会话 → 隐藏聊天和礼物
            binding.chatButton.visibility = View.GONE
            binding.giftButton.visibility = View.GONE
        } else if(myself) {
            // 查看的是自己
            binding.chatButton.visibility = View.GONE
            binding.giftButton.visibility = View.GONE
        }else if (!com.spg.common.CommonConfig.hideChatAndGift) {
            // 其他用户 → 显示聊天和礼物
            binding.chatButton.visibility = View.VISIBLE
            binding.giftButton.visibility = View.VISIBLE
        }

    }
    // --------------------------
    // HTTP：拉取动态列表
    private fun requestDynamicList() {
        // Both values are sent as strings; pageNo is read now, so a later change does not affect a
        // request already in flight.
        val params = HttpParams().apply {
            put("userid", "$userId")
            put("pageno", "" + pageNo)
        }
        EasyHttp.post(BaseNetWorkAllApi.APP_getTdongtai)
            .params(params)
            .accessToken(true)
            .timeStamp(true)
            .execute(object : SimpleCallBack<String?>() {
                override fun onError(e: ApiException) {
                    hideLoading()
                    // Rolls the page back so the next load-more asks for the same page again: if
                    // page 3 fails, pageNo returns to 2 and the next loadNextPage requests 3
                    // again.
                    if (pageNo > 1) pageNo--
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMore()
                    // The error view replaces the list even when earlier pages loaded.
                    if (binding.contentLayout.stateLayout != null) {
                        binding.contentLayout.stateLayout.showError()
                    }
                }

                override fun onSuccess(s: String?) {
                    hideLoading()
                    refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMore()
                    Log.i("=====我的动态列表=onSuccess==", "===$s")
                    try {
                        // The raw string is parsed twice: once for "code" and "msg", and once by
                        // Gson into the typed list.
                        val jsonObject = JSONObject(s)
                        if (jsonObject.getInt("code") == 0) {
                            val data = Gson().fromJson(s, DyNamicListDataBean::class.java).data
                            // Page 1 replaces the whole list, because refreshData also returns
                            // here.
                            if (pageNo == 1) {
                                dynamicList.clear()
                                // While the chat button is visible, only a preview is shown: a
                                // first page of 7 items shows 3, and load-more is switched off so
                                // no later pages are added. Its own visibility counts, not the
                                // host's tab, which may still hide the posts.
                                if (binding.chatButton.visibility == View.VISIBLE) {
                                    if (data.isNotEmpty()) {
                                        // 只截取前3条
                                        if (data.size > 3) {
                                            dynamicList.addAll(data.subList(0, 3))
                                            // 设置不可加载更多
                                            refreshLayout?.setEnableLoadMore(false)
                                        } else {
                                            // 数据不超过3条，全部加载
                                            dynamicList.addAll(data)
                                            // A full page appears to hold 5 items: fewer than 5
                                            // means the last page, so load-more is turned off.
                                            if (data.size < 5) {
                                                refreshLayout?.setEnableLoadMore(false)
                                            } else {
                                                refreshLayout?.setEnableLoadMore(true)
                                            }
                                        }
                                    } else {
                                        // 无数据则同样显示空布局
                                        dynamicList.addAll(data)
                                        refreshLayout?.setEnableLoadMore(false)
                                    }
                                } else {
                                    // 按钮已隐藏则正常处理
                                    dynamicList.addAll(data)
                                    if (data.size < 5) {
                                        refreshLayout?.setEnableLoadMore(false)
                                    } else {
                                        refreshLayout?.setEnableLoadMore(true)
                                    }
                                }
                            } else {
                                // 不足5条则不可再加载更多
                                if (data.size < 5 ){
                                    refreshLayout?.setEnableLoadMore(false)
                                } else {
                                    refreshLayout?.setEnableLoadMore(true)
                                }
                                dynamicList.addAll(data)
                            }


                            // The adapter list is refilled from dynamicList in the same order, so
                            // an index in one list matches the other, which onMessageEvent relies
                            // on.
                            dynamicAdapter.list.clear()
                            dynamicAdapter.list.addAll(dynamicList)
                            dynamicAdapter.notifyDataSetChanged()

                            refreshEmptyState()

                        } else {
                            // A non-zero code leaves the list unchanged, rolls back the page and
                            // stops further load-more before showing the server message.
                            if (pageNo > 1) pageNo--
                            refreshLayout?.setEnableLoadMore(false)
                            ToastUtils.showToast(jsonObject.getString("msg"))
                        }
                    } catch (e: JSONException) {
                        // A malformed response is only logged; the list, the page number and the
                        // load-more setting stay as they were.
                        e.printStackTrace()
                    }
                }
            })
    }

    private fun refreshEmptyState() {
        // Counts the adapter's items, not dynamicList, so it reflects what is actually displayed.
        if (dynamicAdapter.itemCount == 0) {
            if (binding.contentLayout.stateLayout != null){
                binding.contentLayout.stateLayout.visibility = View.VISIBLE
                binding.contentLayout.stateLayout.showEmpty()
            }
        } else {
            if (binding.contentLayout.stateLayout != null){
                // With items present, the state layout is hidden entirely rather than switched to
                // a content state.
                binding.contentLayout.stateLayout.visibility = View.GONE
            }
        }
    }

    // --------------------------
    // 弹窗
    private fun showGiftDialog() {
        // Relies on onGiftLoaded having stored the gift first.
        val giftDialog = GiftDialog(requireActivity(), gift!!)
        giftDialog.dialog.show()
        giftDialog.binding.tvSend.setOnClickListener {
            onGiftSendClick(giftDialog, it)
        }
    }

    private fun onGiftSendClick(dialog: GiftDialog, view: View) {
        // The recipient is the viewed user's id, the sender is the signed-in user's id, and the
        // gift's id is sent with them.
        chatViewModel.sendGift(
            "${data!!.id}",
            UserSession.getUserInfo(requireActivity()).data.id,
            gift!!.id
        )
        dialog.dialog.dismiss()
    }


    // 在 Fragment 中接收事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(message: DynamicEvent) {
        // Delivered on the main thread, so the list and adapter can be changed here directly.
        if (message.isDel) {
            // 根据 ID 删除列表中的数据
            for (i in 0 until dynamicList.size) {
                if (dynamicList[i].id == message.bean.id) {
                    // Only the first post with a matching id is removed; the loop breaks at once,
                    // so removal does not shift later indices during iteration.
                    dynamicList.removeAt(i)
                    // The bounds check skips the adapter removal if the adapter list is shorter
                    // than dynamicList.
                    if (i < dynamicAdapter.list.size) {
                        dynamicAdapter.list.removeAt(i)
                    }
                    dynamicAdapter.notifyItemRemoved(i)
                    break
                }
            }
        } else {
            // 更新数据操作
            for (i in 0 until dynamicList.size) {
                if (dynamicList[i].id == message.bean.id) {
                    // 更新数据
                    dynamicList[i].commentnum = message.bean.commentnum
                    dynamicList[i].dzstate = message.bean.dzstate
                    dynamicList[i].givenum = message.bean.givenum
                    // The "refresh" payload asks the adapter for a partial rebind of that row.
                    dynamicAdapter.notifyItemChanged(i, "refresh") // 刷新该 item
                    break
                }
            }
        }

    }

    /**---------------- Fragment 缓存 ----------------*/
    val viewCache = mutableMapOf<Int, View>()

    override fun clearViews() {
        // Called from onDestroyView, after the EventBus unregistration.
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters the subscriber added in onCreateView so no events reach a destroyed view.
        EventBus.getDefault().unregister(this)
        clearViews()
    }
}
