/*
 * Loads one user from the server by id and shows the header, then adds an info fragment and a
 * posts fragment that share one arguments Bundle, and switches between them with two tab views. In
 * onCreate, the userId comes from the login or from the extras, the pull gestures go to the posts
 * fragment, and the two gift LiveData observers are registered before loadUser starts the request.
 * The gift flow runs in steps: iv_sendLW asks for gift info, the first observer opens a GiftDialog
 * whose send button calls sendGift, and the second observer reports the result. llChat and
 * iv_sendLW read data with !!, so they need the user to be loaded first.
 */
package com.torteren.secondmoveliveproject.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife
import com.google.gson.Gson
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.stx.xhb.xbanner.XBanner
import com.tencent.RxRetrofitHttp.EasyHttp
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack
import com.tencent.RxRetrofitHttp.exception.ApiException
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.TXKit.chat.ChatActivity
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.bean.GetOtherUserDataBean
import com.torteren.secondmoveliveproject.bean.IMGifsListDataBean
import com.torteren.secondmoveliveproject.dialog.GiftDialog
import com.torteren.secondmoveliveproject.fragment.OtherUserDynamicFragment
import com.torteren.secondmoveliveproject.fragment.PersonalDataFragmentNew
import com.torteren.secondmoveliveproject.utils.AlertDialogHelper
import com.torteren.secondmoveliveproject.utils.ImageLoader
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.torteren.secondmoveliveproject.viewmodel.ChatViewModel

/**
 * A user's profile: "isSelfOrOther" "self" shows the logged-in user, "other" the user in "userid".
 * Once the user is loaded, the info tab (PersonalDataFragmentNew) and the posts tab
 * (OtherUserDynamicFragment) are added, the info tab shown. The views are bound by
 * PersonalDetailsActivityCSSJ_ViewBinding.
 */
class PersonalDetailsActivityCSSJ : BaseActivityNew() {
    @JvmField var person_xbnaer: XBanner? = null
    @JvmField var ivBgImage: ImageFilterView? = null
    @JvmField var rl_white_title: RelativeLayout? = null
    @JvmField var rl_myself: RelativeLayout? = null
    @JvmField var rl_other: RelativeLayout? = null
    @JvmField var botton_linyout: LinearLayout? = null
    @JvmField var heard_text: TextView? = null
    @JvmField var tv_guanzhuBtn: TextView? = null
    @JvmField var recy_photo: RecyclerView? = null
    @JvmField var rlShare: RelativeLayout? = null
    @JvmField var tvSignature: TextView? = null
    @JvmField var ivAvatar: ImageFilterView? = null
    @JvmField var bottom_release: LinearLayout? = null
    @JvmField var rl_svgaLayout: RelativeLayout? = null
    @JvmField var ivVip: ImageView? = null
    @JvmField var tvOnline: TextView? = null
    @JvmField var tvAge: TextView? = null
    @JvmField var ivSex: ImageView? = null
    @JvmField var tvAccountId: TextView? = null
    @JvmField var tvType: TextView? = null
    @JvmField var llRecommend: LinearLayout? = null
    @JvmField var ivRecommend: ImageView? = null
    @JvmField var flInfoContainer: FrameLayout? = null
    @JvmField var flContainer: FrameLayout? = null
    @JvmField var ll_tab1: LinearLayout? = null
    @JvmField var ll_tab2: LinearLayout? = null
    @JvmField var ll_attention: LinearLayout? = null
    @JvmField var v_head_bg: View? = null
    @JvmField var recy_biaoqian: RecyclerView? = null
    @JvmField var clCircle: ConstraintLayout? = null
    @JvmField var tvCircleNick: TextView? = null
    @JvmField var tvCircleDynamic: TextView? = null
    @JvmField var tvEnterCircle: TextView? = null
    @JvmField var ivCircleCover: ImageFilterView? = null
    /**
     * Its refresh and load-more gestures are sent to dynamicFragment, and showUser also hands this
     * layout to that fragment.
     */
    @JvmField var srView: SmartRefreshLayout? = null
    @JvmField var tv_value: TextView? = null
    @JvmField var ivSendLW: ImageView? = null

    /** "self" or "other", as the screen was opened. */
    var fromType: String? = null

    /** The shown user's id. */
    var userId: String? = null

    /** The shown user's sex (1 = man), set when the user is loaded. */
    @JvmField var sex = 0

    /** The shown user, once loaded. */
    @JvmField var data: GetOtherUserDataBean.DataBean? = null

    /**
     * Created with the activity so the refresh listeners set in onCreate can refer to it; it is
     * added to the screen only in showUser.
     */
    private val dynamicFragment = OtherUserDynamicFragment()
    /**
     * A single view model serves both the gift lookup and the gift send, and onCreate observes its
     * two results.
     */
    private val chatViewModel = ChatViewModel()
    /**
     * The gift from the latest successful lookup; the dialog's send button reads its id.
     */
    private var gift: IMGifsListDataBean.DataBean.GiftListBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_personal_details)
        // Binding has to come after setContentView, because ButterKnife looks the views up in the
        // inflated layout.
        ButterKnife.bind(this)
        fromType = intent.getStringExtra("isSelfOrOther")
        // For "other", a missing "userid" extra leaves userId null, and loadUser then sends the
        // text "null".
        userId = if (fromType == "self") getLoginUser().id.toString() else intent.getStringExtra("userid")
        // Nobody chats with or sends gifts to themselves.
        botton_linyout!!.visibility = if (fromType == "self") View.GONE else View.VISIBLE
        // Both gestures go to the posts fragment, even while the info tab is showing.
        srView!!.setOnRefreshListener { dynamicFragment.refreshData() }
        srView!!.setOnLoadMoreListener { dynamicFragment.loadNextPage() }
        // Runs for each gift-info result; only status 0 with non-null data opens a dialog, and
        // each such result builds a new GiftDialog.
        chatViewModel.getGiftInfoData().observe(this) {
            if (it.status == 0 && it.data != null) {
                gift = it.data as IMGifsListDataBean.DataBean.GiftListBean
                val giftDialog = GiftDialog(this, gift!!)
                // The send click uses the shown user's id, the login user's id and the stored
                // gift's id, then closes the dialog without waiting; the result arrives through
                // getSendGiftData.
                giftDialog.binding.tvSend.setOnClickListener {
                    chatViewModel.sendGift("${data!!.id}", getLoginUser().id, gift!!.id)
                    giftDialog.dialog.dismiss()
                }
                giftDialog.dialog.show()
            }
        }
        // Status 1002 shows an alert dialog, any other non-zero status shows a toast of msg, and 0
        // shows nothing.
        chatViewModel.getSendGiftData().observe(this) {
            if (it.status == 1002) {
                AlertDialogHelper(this).build().show()
            } else if (it.status != 0) {
                ToastUtils.showToast(it.msg)
            }
        }
        // The request starts only after both observers are registered.
        loadUser()
    }

    /**
     * Posts "userid" with the access token and timestamp enabled, parses the reply with Gson,
     * calls showUser on code 0 and shows a toast of msg otherwise; a network error shows a toast
     * and nothing is retried.
     */
    private fun loadUser() {
        EasyHttp.post(BaseNetWorkAllApi.APP_GET_OTHER_USER_DATA)
            .params("userid", "$userId")
            .accessToken(true)
            .timeStamp(true)
            .execute(object : SimpleCallBack<String>() {
                override fun onSuccess(t: String) {
                    val bean = Gson().fromJson(t, GetOtherUserDataBean::class.java)
                    if (bean.code == 0) {
                        // This assumes that a reply with code 0 always carries data.
                        showUser(bean.data!!)
                    } else {
                        ToastUtils.showToast(bean.msg)
                    }
                }

                override fun onError(e: ApiException) {
                    ToastUtils.showToast(e.message)
                }
            })
    }

    /** The fragments read sex and data when they attach, so both are set before they are added. */
    private fun showUser(user: GetOtherUserDataBean.DataBean) {
        data = user
        sex = user.sex
        heard_text!!.text = user.nick
        // For example, a usercode of 12345 shows as "ID:12345".
        tvAccountId!!.text = "ID:${user.usercode}"
        ImageLoader.loadAvatar(user.pic, ivAvatar!!)
        // Both fragments get this same Bundle: "userId" as a String and the whole user as the
        // Serializable "data".
        val args = Bundle()
        args.putString("userId", userId)
        args.putSerializable("data", user)
        val dataFragment = PersonalDataFragmentNew()
        dataFragment.arguments = args
        dynamicFragment.arguments = args
        dynamicFragment.refreshLayout = srView
        // Both fragments are added once, into separate containers and in one transaction. showTab
        // only toggles the containers' visibility, so each fragment keeps its state across tab
        // switches.
        supportFragmentManager.beginTransaction()
            .add(R.id.fl_info_container, dataFragment)
            .add(R.id.container, dynamicFragment)
            .commit()
        showTab(true)
    }

    /**
     * Exactly one container is visible at a time, and the selected state of the two tab views
     * follows it: true shows flInfoContainer and selects ll_tab1.
     */
    private fun showTab(info: Boolean) {
        flInfoContainer!!.visibility = if (info) View.VISIBLE else View.GONE
        flContainer!!.visibility = if (info) View.GONE else View.VISIBLE
        ll_tab1!!.isSelected = info
        ll_tab2!!.isSelected = !info
    }

    /** The tabs, and the account id, which is copied. rlShare and llHeart have no action. */
    fun onClick(v: View) {
        // Clicks from ids not listed here do nothing.
        when (v.id) {
            R.id.ll_tab1 -> showTab(true)
            R.id.ll_tab2 -> showTab(false)
            R.id.tv_account_id -> {
                val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                // Before the user loads, usercode is read through data?, so the clip holds null
                // and the toast still appears.
                clipboard.setPrimaryClip(ClipData.newPlainText("ID", data?.usercode))
                ToastUtils.showToast("已复制")
            }
        }
    }

    /**
     * When both users have the same sex value, only the refusal toast is shown; otherwise the chat
     * opens with the user's tengxuncode, titled with bgbeizhu, or with nick when bgbeizhu is null
     * or empty.
     */
    fun llChat() {
        if (getLoginUser().sex == data!!.sex) {
            ToastUtils.showToast("同性之间,禁止交流")
        } else {
            ChatActivity.start(this, "${data!!.tengxuncode}", if (data!!.bgbeizhu.isNullOrEmpty()) data!!.nick else data!!.bgbeizhu)
        }
    }

    /**
     * Only asks for gift info; the dialog opens later, in the observer set up in onCreate, when
     * the result arrives.
     */
    fun iv_sendLW() {
        chatViewModel.getGiftInfo("${data!!.id}", getLoginUser().id)
    }

    fun rl_back_white() {
        finish()
    }

    /** No action: nothing in the app edits a profile. */
    fun rl_myself() {}

    /** No action: nothing in the app offers more for another user's profile. */
    fun rl_other() {}

    /** No action: nothing in the app releases a post from here. */
    fun rlReleaseDynamic() {}

    /** No action: the app has no follow request. */
    fun ll_attention() {}
}
