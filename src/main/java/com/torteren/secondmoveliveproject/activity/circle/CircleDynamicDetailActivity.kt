/*
 * Shows one circle post in detail: the author, text, images, video, voice and a paged comment
 * list. The viewer can like, comment, reply, share, send a gift and pay to unlock paid media. Each
 * user action calls a CircleViewModel request, and the matching LiveData observer updates
 * dynamicBean or the comment adapter, then redraws through bindDynamicViews. Like, unlike and
 * browse results also post a CircleDynamicChangeEvent carrying dynamicPosition. For payment,
 * showPayDialog sets isAlipay before buyDynamic, the payData observer launches WeChat or Alipay,
 * and any confirmed success reloads the detail so canViewFully is checked again.
 */
package com.torteren.secondmoveliveproject.activity.circle

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.PagerSnapHelper
import com.alipay.sdk.app.PayTask
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.torteren.secondmoveliveproject.GiftBottomDialog
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.activity.PersonalDetailsActivity
import com.torteren.secondmoveliveproject.adapter.IndicatorAdapter
import com.torteren.secondmoveliveproject.adapter.circle.CommentAdapter
import com.torteren.secondmoveliveproject.adapter.circle.ImageAdapter
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.base.BaseAppLication
import com.torteren.secondmoveliveproject.bean.H5WXPayBean
import com.torteren.secondmoveliveproject.bean.WXPayBean
import com.torteren.secondmoveliveproject.bean.WxPayEvent
import com.torteren.secondmoveliveproject.bean.circle.CircleBean
import com.torteren.secondmoveliveproject.bean.circle.CircleCommentBean
import com.torteren.secondmoveliveproject.bean.circle.CircleDynamicBean
import com.torteren.secondmoveliveproject.bean.circle.CircleDynamicChangeEvent
import com.torteren.secondmoveliveproject.databinding.DetailBinding
import com.torteren.secondmoveliveproject.dialog.ChoiceDialog
import com.torteren.secondmoveliveproject.dialog.InviteShareDialog
import com.torteren.secondmoveliveproject.dialog.circle.PublishDynamicDialog
import com.torteren.secondmoveliveproject.utils.ImageLoader
import com.torteren.secondmoveliveproject.utils.PayResult
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.torteren.secondmoveliveproject.utils.VoicePlayer
import com.torteren.secondmoveliveproject.utils.WxPayHelper
import com.torteren.secondmoveliveproject.utils.video.VideoPreloadManager
import com.torteren.secondmoveliveproject.utils.user.UserSession
import com.torteren.secondmoveliveproject.viewmodel.CircleViewModel
import com.tencent.RxRetrofitHttp.utils.DoubleUtils
import com.tencent.qcloudnew.tim.uikit.utils.ToastUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import xyz.doikki.videocontroller.StandardVideoController
import xyz.doikki.videocontroller.component.CompleteView
import xyz.doikki.videocontroller.component.ErrorView
import xyz.doikki.videocontroller.component.GestureView
import xyz.doikki.videocontroller.component.PrepareView
import xyz.doikki.videocontroller.component.TitleView
import xyz.doikki.videoplayer.ijk.IjkPlayerFactory
import xyz.doikki.videoplayer.player.BaseVideoView

/**
 * Expects the intent extra dynamic_data; without it dynamicBean stays null, bindDynamicViews draws
 * nothing, and the many listeners that use dynamicBean!! would throw when tapped.
 */
class CircleDynamicDetailActivity : BaseActivityNew() {

    companion object

    /**
     * Starting value of playState; playVoice sets it to PLAY (4), and the voice completion
     * listener sets it back to STOP (0).
     */
    private var STOP = 0

    /**
     * Set only inside playVideo, so onStop and onDestroy pause or release the video view only
     * after a video was configured.
     */
    private var hasVideo = false

    private var voicePlayer: VoicePlayer? = null
    private lateinit var dataStore: VideoPreloadManager

    private lateinit var viewModel: CircleViewModel

    private var wxPayHelper: WxPayHelper? = null
    private var isAlipay: Boolean = true
    /**
     * Set when WeChat payment goes out to a browser URL, so that onResume reloads the post once
     * the user comes back to this screen.
     */
    private var needRefresh: Boolean = false

    private lateinit var binding: DetailBinding
    /**
     * The post being shown. It is first taken from the intent, then replaced by each successful
     * detail response and changed in place by the like, unlike and browse responses.
     */
    private var dynamicBean: CircleDynamicBean? = null
    private lateinit var imageAdapter: ImageAdapter
    private lateinit var indicatorAdapter: IndicatorAdapter
    private lateinit var commentAdapter: CommentAdapter
    /**
     * Taken from the intent extra dynamic_position (-1 if absent) and sent back unchanged inside
     * every CircleDynamicChangeEvent.
     */
    private var dynamicPosition: Int = -1
    /**
     * -1 when the viewer may see all media, otherwise the post's isMoneyimageNum. The ImageAdapter
     * is built with -1 before any bean is bound, and bindDynamicViews updates the value.
     */
    private var moneyImageNum = -1
    /**
     * One-based comment page: page 1 replaces the list, and higher pages are appended to it.
     */
    private var page = 1
    /**
     * Adapter index of the comment whose like or unlike request is in flight. The like observers
     * write their result to this index.
     */
    private var commentPosition: Int = -1
    private val PLAY = 4
    private var playState = STOP
    private val autoPlay: Boolean = true

    /**
     * The order matters. Observers must exist before initData fires the first requests, and
     * initView must run before initData because bindDynamicViews uses the lateinit adapters.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initTitleBar(binding.titleBar)
        // Needed so WxPayEvent can receive results; it is paired with unregister in onDestroy.
        EventBus.getDefault().register(this)
        initViewModel()
        initListener()
        initView()
        initData()
    }

    override fun onStop() {
        super.onStop()
        if (hasVideo) {
            binding.videoView.pause()
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        if (hasVideo) {
            binding.videoView.release()
        }
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before refreshData, so only one reload happens per browser payment.
        if (needRefresh) {
            needRefresh = false
            refreshData()
        }
    }

    /**
     * Creates the helpers and the view model, then attaches one observer per request. Success
     * means code == 0; failures show msg as a toast, except browse and comment-list failures,
     * which stay silent.
     */
    private fun initViewModel() {
        dataStore = VideoPreloadManager.getInstance(this)
        wxPayHelper = WxPayHelper(this)
        viewModel = CircleViewModel()
        viewModel.payData.observe(this) {
            if (it.code == 0) {
                try {
                    val gson = Gson()
                    // isAlipay is set in showPayDialog before buyDynamic, so it tells which
                    // channel this order response belongs to.
                    if (!isAlipay) {
                        // wxPayState 2 re-parses the order as H5WXPayBean and opens its mwebUrl
                        // with an ACTION_VIEW intent. Any other state passes the SDK parameters to
                        // WxPayHelper.pay.
                        if (UserSession.getUserInfo(BaseAppLication.getAppContext()).data.wxPayState == 2) {
                            needRefresh = true
                            // Round-trips it.data through JSON to turn it into the concrete bean
                            // type.
                            val wxPayBean: H5WXPayBean =
                                Gson().fromJson(Gson().toJson(it.data), object : TypeToken<H5WXPayBean>() {}.type)
                            startActivity(
                                Intent(
                                    "android.intent.action.VIEW",
                                    Uri.parse(wxPayBean.mwebUrl)
                                )
                            )

                        } else {
                            // Same JSON round trip, this time into WXPayBean.DataBean. Each field
                            // is then passed to the helper as a string.
                            val wxPayBean =
                                gson.fromJson(Gson().toJson(it.data), WXPayBean.DataBean::class.java)
                            wxPayHelper?.pay(
                                this@CircleDynamicDetailActivity,
                                wxPayBean.partnerid.toString() + "",
                                wxPayBean.prepayid.toString() + "",
                                wxPayBean.packageX.toString() + "",
                                wxPayBean.noncestr.toString() + "",
                                wxPayBean.timestamp.toString() + "",
                                wxPayBean.sign.toString() + ""
                            )
                        }

                    } else if (isAlipay) {
                        // 在子线程中发起支付宝支付，结果通过 handler 回到主线程
                        val runnable = Runnable {
                            // payV2 takes the order string from it.data and returns a result map;
                            // the second argument, true, asks the SDK to show its loading
                            // indicator.
                            val alipay = PayTask(this@CircleDynamicDetailActivity)
                            val result = alipay.payV2(it.data.toString(), true)
                            val msg = Message()
                            // 10001 is the tag that handleMessage matches, tying this message to
                            // the Alipay branch there.
                            msg.what = 10001
                            msg.obj = result
                            handler.sendMessage(msg)
                        }
                        val payThread = Thread(runnable)
                        payThread.start()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                ToastUtils.showToast(it.msg)
            }
        }
        // A successful comment or reply reloads from page 1 so the new entry appears. hideLoading
        // pairs with showLoading in the submit listeners.
        viewModel.publishCommentData.observe(this) {
            hideLoading()
            if (it.code == 0) {
                page = 1
                loadComments()
            } else {
                ToastUtils.showToast(it.msg)
            }
        }
        viewModel.commentListData.observe(this) {
            // Both refresh and load-more indicators are closed before the result is checked, so
            // neither keeps spinning after a failure.
            binding.refreshLayout.finishRefresh()
            binding.refreshLayout.finishLoadMore()
            if (it.code == 0) {
                if (page == 1) {
                    commentAdapter.setNewData(it.data)
                } else {
                    commentAdapter.dataList.addAll(it.data)
                }
                commentAdapter.notifyDataSetChanged()
                // A full page is taken as 10 items. For example, 10 results keep load-more
                // enabled, while 7 results disable it.
                binding.refreshLayout.setEnableLoadMore(it.data.size >= 10)
            } else {
                binding.refreshLayout.setEnableLoadMore(false)
            }
        }
        // Only the action flag of the row at commentPosition changes; no comment like count is
        // touched here.
        viewModel.commentLikeData.observe(this) {
            hideLoading()
            if (it.code == 0) {
                commentAdapter.dataList[commentPosition].action = 1
                commentAdapter.notifyItemChanged(commentPosition)
            } else {
                ToastUtils.showToast(it.msg)
            }
        }
        viewModel.commentUnlikeData.observe(this) {
            hideLoading()
            if (it.code == 0) {
                commentAdapter.dataList[commentPosition].action = 0
                commentAdapter.notifyItemChanged(commentPosition)
            } else {
                ToastUtils.showToast(it.msg)
            }
        }
        // The bean is updated in place (action 1, laudCount plus one) instead of being reloaded.
        // For example, 5 likes become 6; the view is then redrawn and the change is posted.
        viewModel.likeData.observe(this) {
            if (it.code == 0) {
                dynamicBean?.apply {
                    action = 1
                    laudCount++
                }
                bindDynamicViews()
                EventBus.getDefault().post(CircleDynamicChangeEvent(dynamicPosition, dynamicBean!!))
            } else {
                ToastUtils.showToast(it.msg)
            }
        }
        // Mirror of the like observer: action 0 and laudCount minus one, so 6 becomes 5.
        viewModel.unlikeData.observe(this) {
            if (it.code == 0) {
                dynamicBean?.apply {
                    action = 0
                    laudCount--
                }
                bindDynamicViews()
                EventBus.getDefault().post(CircleDynamicChangeEvent(dynamicPosition, dynamicBean!!))
            } else {
                ToastUtils.showToast(it.msg)
            }
        }
        // Answer to the addBrowse call in initData: browseCount rises by one, so the label goes
        // from 12浏览 to 13浏览.
        viewModel.browseData.observe(this) {
            if (it.code == 0) {
                dynamicBean?.apply {
                    browseCount++
                }
                bindDynamicViews()
                EventBus.getDefault().post(CircleDynamicChangeEvent(dynamicPosition, dynamicBean!!))
            }
        }
        // Replaces dynamicBean wholesale. This is how a completed purchase becomes visible,
        // because bindDynamicViews re-evaluates canViewFully with the fresh isBuy.
        viewModel.dynamicDetailData.observe(this) {
            if (it.code == 0) {
                dynamicBean = it.data
                bindDynamicViews()
            } else {
                ToastUtils.showToast(it.msg)
            }
        }
    }

    private fun initListener() {
        binding.ivBack.setOnClickListener {
            finish()
        }
        // A viewer who may see paid content plays the voice directly; anyone else gets the payment
        // choice.
        binding.llVoice.setOnClickListener {
            if (canViewFully(dynamicBean!!)) {
                playVoice()
            } else {
                showPayDialog()
            }
        }
        binding.layoutVideoPay.setOnClickListener {
            showPayDialog()
        }
        binding.refreshLayout.setOnRefreshListener {
            // Pull-to-refresh resets to the first page before loading.
            page = 1
            loadComments()
        }
        // Load-more advances page first, because loadComments reads the current page.
        binding.refreshLayout.setOnLoadMoreListener {
            page++
            loadComments()
        }
        binding.ivVideoPlay.setOnClickListener {
        }
        binding.layoutComment.setOnClickListener {
            val dialog = PublishDynamicDialog(this)
            dialog.setListener(object : PublishDynamicDialog.ImageSelectListener {
                override fun onSelected(content: String, type: Int) {
                    showLoading()
                    // Type 1 sends content as the fourth argument with an empty third; any other
                    // type does the reverse.
                    if (type == 1) {
                        viewModel.publishComment(
                            dynamicBean!!.id.toString(),
                            UserSession.getUserInfo(this@CircleDynamicDetailActivity).data.id.toString(),
                            "",
                            content
                        )
                    } else {
                        viewModel.publishComment(
                            dynamicBean!!.id.toString(),
                            UserSession.getUserInfo(this@CircleDynamicDetailActivity).data.id.toString(),
                            content,
                            ""
                        )
                    }
                    // The dialog is closed right after the request is sent; the result arrives
                    // through publishCommentData.
                    dialog.dialog.dismiss()
                }
            })
            dialog.dialog.show()
        }
        binding.layoutLike.setOnClickListener {
            // The current action flag picks the request: 1 means already liked, so an unlike is
            // sent. The bean itself changes only when the response arrives.
            if (dynamicBean!!.action == 1) {
                viewModel.unlikeDynamic(
                    dynamicBean!!.id.toString(),
                    UserSession.getUserInfo(this).data.id.toString(),
                    1
                )
            } else {
                viewModel.likeDynamic(
                    dynamicBean!!.id.toString(),
                    UserSession.getUserInfo(this).data.id.toString(),
                    1
                )
            }
        }
        binding.ivAvatar.setOnClickListener {
            startActivity(
                Intent(this, PersonalDetailsActivity::class.java)
                    .putExtra("userid", dynamicBean!!.userId.toString())
                    .putExtra(
                        "isSelfOrOther",
                        if (dynamicBean!!.userId == getLoginUser().getId()) {
                            "self"
                        } else {
                            "other"
                        }
                    )
            )
        }
        binding.ivShare.setOnClickListener {
            val dialog = InviteShareDialog(this)
            // The invite uses the author's nick and the post content, with a fixed fallback text
            // when the content is blank. Only groupId is set on the CircleBean handed to the
            // dialog.
            dialog.setTitle("${dynamicBean!!.nick}邀请你加入圈子")
            if (!dynamicBean!!.content.isNullOrBlank()) {
                dialog.setContent(dynamicBean!!.content)
            } else {
                dialog.setContent("圈主太心急，忘了介绍圈子~")
            }
            dialog.setGroup(CircleBean().apply { id = dynamicBean!!.groupId })
            dialog.dialog.show()
        }
        binding.tvSendLW.setOnClickListener {
            // Rapid repeat taps are ignored. The gift target is the post author's userId together
            // with tengxuncode.
            if (!DoubleUtils.isFastDoubleClick()) {
                val giftBottomDialog = GiftBottomDialog()
                giftBottomDialog.setUserid(
                    dynamicBean!!.userId.toString(),
                    dynamicBean!!.tengxuncode,
                    "Chat"
                )
                giftBottomDialog.show(
                    supportFragmentManager, "chat"
                )
            }
        }


    }

    /**
     * Builds a horizontal image pager that settles on one image per swipe, an indicator row kept
     * in step by ScrollIndicatorListener, and the vertical comment list.
     */
    private fun initView() {
        binding.layoutPhoto.visibility = View.VISIBLE
        imageAdapter = ImageAdapter(moneyImageNum)
        // Every image click, at any position, opens the payment choice.
        imageAdapter.setImageClickListener(object : ImageAdapter.ImageClickListener {
            override fun onImageClick(position: Int) {
                showPayDialog()
            }
        })
        binding.rvPhoto.adapter = imageAdapter
        binding.rvPhoto.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(binding.rvPhoto)

        indicatorAdapter = IndicatorAdapter()
        indicatorAdapter.setSelectedPosition(0)
        binding.rvIndicator.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.rvIndicator.adapter = indicatorAdapter

        binding.rvPhoto.addOnScrollListener(ScrollIndicatorListener(snapHelper, this))

        // The adapter receives the logged-in user's id as a string.
        commentAdapter = CommentAdapter(
            this,
            UserSession.getUserInfo(this).data.id.toString()
        )
        binding.rvComment.adapter = commentAdapter
        binding.rvComment.layoutManager = LinearLayoutManager(this)
        commentAdapter.setListener(object : CommentAdapter.CommentAdapterListener {
            override fun onLikeClick(position: Int, commentBean: CircleCommentBean) {
                showLoading()
                // The position is stored before the request, because the like and unlike observers
                // use commentPosition to update the row. Action 0 means not yet liked.
                commentPosition = position
                if (commentBean.action == 0) {
                    viewModel.likeComment(
                        commentBean.id.toString(),
                        UserSession.getUserInfo(this@CircleDynamicDetailActivity).data.id.toString(),
                        1
                    )
                } else {
                    viewModel.unlikeComment(
                        commentBean.id.toString(),
                        UserSession.getUserInfo(this@CircleDynamicDetailActivity).data.id.toString(),
                        1
                    )
                }
            }

            // Replies go through CommentSubmitCallback, which also passes the replied comment's
            // id.
            override fun onReplyClick(position: Int, circleCommentBean: CircleCommentBean) {
                val dialog = PublishDynamicDialog(this@CircleDynamicDetailActivity)
                dialog.setListener(
                    CommentSubmitCallback(
                        this@CircleDynamicDetailActivity,
                        circleCommentBean,
                        dialog
                    )
                )
                dialog.dialog.show()
            }
        })
    }

    private fun initData() {
        // All work that needs the bean runs only when dynamic_data is present. It shows the passed
        // copy at once, then requests fresh details, page 1 of comments and one browse increment.
        intent.getSerializableExtra("dynamic_data")?.let {
            dynamicBean = it as CircleDynamicBean
            bindDynamicViews()
            refreshData()
            loadComments()
            viewModel.addBrowse(dynamicBean!!.id)
        }
        intent.getIntExtra("dynamic_id", -1)
        dynamicPosition = intent.getIntExtra("dynamic_position", -1)
        // The share button is shown only when the caller passes dynamic_share as true; otherwise
        // it stays hidden.
        if (intent.getBooleanExtra("dynamic_share", false)) {
            binding.ivShare.visibility = View.VISIBLE
        } else {
            binding.ivShare.visibility = View.GONE
        }
    }

    /**
     * Requires a non-null dynamicBean. The payment success paths check for that first, and the
     * request identifies the post by user, group and post id.
     */
    private fun refreshData() {
        viewModel.loadDynamicDetail(HashMap<String, Any>().apply {
            put("userId", UserSession.getUserInfo(this@CircleDynamicDetailActivity).data.id)
            put("groupId", dynamicBean!!.groupId)
            put("trendsId", dynamicBean!!.id)
        })
    }

    /**
     * Does nothing while dynamicBean is null. It runs again after each detail, like and browse
     * response, so the screen always follows the current bean.
     */
    private fun bindDynamicViews() {
        dynamicBean?.let { bean ->
            commentAdapter.setRole(bean.role)
            if (bean.role == 1) {
                binding.layoutRole.visibility = View.GONE
            } else {
                binding.layoutRole.visibility = View.VISIBLE
            }
            // The gift button is hidden when the author's sex equals the viewer's sex.
            if (bean.sex == getLoginUser().getSex()) {
                binding.tvSendLW.visibility = View.GONE
            } else {
                binding.tvSendLW.visibility = View.VISIBLE
            }
            ImageLoader.loadAvatar(bean.headImage, binding.ivAvatar)
            binding.tvBrowseCount.text = bean.browseCount.toString() + "浏览"
            binding.tvNick.text = bean.nick.toString()
            // Sex 2 shows the woman icon; any other value, including unknown ones, shows the man
            // icon.
            binding.ivSex.setImageResource(
                if (bean.sex == 2) R.drawable.ic_article_woman else R.drawable.ic_article_man
            )
            binding.tvTitle.visibility = if (!bean.title.isNullOrBlank()) View.VISIBLE else View.GONE
            binding.tvTitle.text = bean.title ?: ""
            binding.tvContent.visibility =
                if (!bean.content.isNullOrBlank()) View.VISIBLE else View.GONE
            binding.tvContent.text = bean.content ?: ""
            // Example: a paid post (isMoney not 0), not bought, not by the viewer, role not 2,
            // with isMoneyimageNum 3 gives 3. After purchase isBuy is 1, so the value becomes -1.
            moneyImageNum = if (canViewFully(bean)) -1 else bean.isMoneyimageNum
            if (!bean.image.isNullOrBlank()) {
                imageAdapter.setMoneyImageNum(moneyImageNum)
                // image is a comma-separated list and blank entries are dropped, so
                // "a.jpg,,b.jpg," yields two images. The indicator gets the same entries, keeping
                // the counts equal.
                imageAdapter.setNewData(ArrayList(bean.image.split(",").filter { it.isNotBlank() }))
                imageAdapter.notifyDataSetChanged()
                indicatorAdapter.dataList.clear()
                indicatorAdapter.dataList.addAll(imageAdapter.dataList)
                indicatorAdapter.notifyDataSetChanged()
            } else {
                binding.layoutPhoto.visibility = View.GONE
            }
            // An unlocked video hides the pay overlay and sets up the player. A locked one shows a
            // blurred image from the video URL plus the pay prompt.
            if (!bean.video.isNullOrBlank()) {
                binding.rlVideo.visibility = View.VISIBLE
                if (canViewFully(bean)) {
                    ImageLoader.loadImage(bean.video, binding.ivVideoCover, "")
                    binding.layoutVideoPay.visibility = View.GONE
                    binding.tvVideoPay.visibility = View.GONE
                    binding.ivVideoCover.visibility = View.GONE
                    binding.ivVideoPlay.visibility = View.GONE
                    playVideo()
                } else {
                    ImageLoader.loadBlurImage(bean.video, binding.ivVideoCover, 0, 25)
                    binding.layoutVideoPay.visibility = View.VISIBLE
                    binding.tvVideoPay.visibility = View.VISIBLE
                    binding.tvVideoPay.text = "付费查看视频"
                }
            } else {
                binding.rlVideo.visibility = View.GONE
            }
            if (!bean.voice.isNullOrBlank()) {
                binding.llVoice.visibility = View.VISIBLE
                binding.tvVoiceTime.text = bean.voiceTime.toString() + "s"
            } else {
                binding.llVoice.visibility = View.GONE
            }
            binding.tvLikeCount.text = bean.laudCount.toString()
            // An action value other than 0 or 1 leaves the like icon unchanged.
            if (bean.action == 1) {
                binding.ivLike.setImageResource(R.drawable.ic_circle_like)
            } else if (bean.action == 0) {
                binding.ivLike.setImageResource(R.drawable.ic_circle_no_like)
            }
            binding.tvTime.text = bean.createTime
        }
    }

    /**
     * True when any one of these holds: the viewer is the author, the post is free (isMoney 0),
     * the viewer bought it (isBuy 1), or the bean's role is 2.
     */
    private fun canViewFully(bean: CircleDynamicBean) =
        bean.userId == UserSession.getUserInfo(this).data.id || bean.isMoney == 0 || bean.isBuy == 1 || bean.role == 2

    /**
     * Always loads the current page, so callers set page before calling.
     */
    private fun loadComments() {
        viewModel.getCommentList(
            dynamicBean!!.id.toString(),
            UserSession.getUserInfo(this).data.id.toString(),
            page
        )
    }

    /**
     * Each tap makes a new VoicePlayer for dynamicBean.voice. playState stays PLAY until the
     * completion listener resets it.
     */
    private fun playVoice() {
        voicePlayer = null
        voicePlayer = VoicePlayer()
        voicePlayer?.play(dynamicBean!!.voice)
        playState = PLAY
        voicePlayer?.setOnCompleteListener {
            playState = STOP
        }
    }

    /**
     * Marks hasVideo, builds a standard controller with prepare, complete, error, title and
     * gesture components, and uses the Ijk player factory before setting the URL.
     */
    private fun playVideo() {
        hasVideo = true
        val controller = StandardVideoController(this)
        val prepareView = PrepareView(this)
        prepareView.setClickStart()
        val imageCover = prepareView.findViewById<ImageView>(R.id.thumb)
        // Without a videoCover, the thumbnail URL is made by appending a snapshot-processing query
        // to the video URL. Otherwise videoCover is loaded as the cover.
        if (dynamicBean!!.videoCover.isNullOrBlank()) {
            ImageLoader.loadImage(
                dynamicBean!!.video + "?x-oss-process=video/snapshot,t_1,f_jpg,m_fast",
                imageCover,
                ""
            )
        } else {
            ImageLoader.loadCover(dynamicBean!!.videoCover.toString(), imageCover)
        }
        controller.addControlComponent(prepareView)
        controller.addControlComponent(CompleteView(this))
        controller.addControlComponent(ErrorView(this))
        controller.addControlComponent(TitleView(this))
        controller.addControlComponent(GestureView(this))
        binding.videoView.setPlayerFactory(IjkPlayerFactory())
        binding.videoView.setVideoController(controller)
        // The state listener is attached before setUrl, so it sees the first state changes.
        binding.videoView.addOnStateChangeListener(videoStateListener)
        binding.videoView.setUrl(dynamicBean!!.video)
    }

    private val videoStateListener: BaseVideoView.OnStateChangeListener = object : BaseVideoView.SimpleOnStateChangeListener() {

        override fun onPlayerStateChanged(playerState: Int) {
        }

        override fun onPlayStateChanged(state: Int) {
            // 3: 正在播放
            if (state == 3) {
                binding.videoView.getVideoSize()
            }
        }
    }

    /**
     * The chosen label text decides both isAlipay and the channel code, so the labels in data must
     * match the two comparisons exactly.
     */
    private fun showPayDialog() {
        val choiceDialog = ChoiceDialog(this)
        val data = mutableListOf("支付宝", "微信")
        choiceDialog.setData(data)
        choiceDialog.binding.tvTitle.text = "支付方式"
        choiceDialog.setOnChoiceSelectedListener(object : ChoiceDialog.OnChoiceSelectedListener {
            override fun onChoiceSelected(choice: String) {
                // isAlipay must be set before buyDynamic, because the payData observer reads
                // it to decide how to launch payment. Channel code 1 means Alipay and 2 means
                // WeChat.
                isAlipay = choice == "支付宝"
                viewModel.buyDynamic(
                    dynamicBean!!.id.toString(),
                    UserSession.getUserInfo(this@CircleDynamicDetailActivity).data.id.toString(),
                    if (choice == "支付宝") 1 else 2
                )
            }
        })
        choiceDialog.dialog.show()
    }

    /**
     * Updates the indicator only once scrolling has stopped, using the view the PagerSnapHelper
     * settled on. That view's adapter position becomes the selected dot.
     */
    class ScrollIndicatorListener(
        private val snapHelper: PagerSnapHelper,
        private val activity: CircleDynamicDetailActivity
    ) : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                val snapView = snapHelper.findSnapView(recyclerView.layoutManager)
                // findSnapView can return null when no view is laid out; the indicator is then
                // left unchanged.
                snapView?.let {
                    val position = recyclerView.layoutManager!!.getPosition(it)
                    activity.indicatorAdapter.setSelectedPosition(position)
                    activity.indicatorAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Reply version of the comment submit. For types 0 and 1 it routes content to the same
     * argument as the top-level dialog, and it adds the replied comment's id twice as the last two
     * arguments.
     */
    class CommentSubmitCallback(
        private val activity: CircleDynamicDetailActivity,
        private val bean: CircleCommentBean,
        private val dialog: PublishDynamicDialog
    ) : PublishDynamicDialog.ImageSelectListener {
        override fun onSelected(content: String, type: Int) {
            activity.showLoading()
            // Here type 0 puts content third; the top-level dialog tests for type 1 instead. Both
            // give the same result for 0 and 1, but a type of 2 would be routed differently.
            if (type == 0) {
                activity.viewModel.publishComment(
                    activity.dynamicBean!!.id.toString(),
                    UserSession.getUserInfo(activity).data.id.toString(),
                    content,
                    "",
                    bean.id,
                    bean.id
                )
            } else {
                activity.viewModel.publishComment(
                    activity.dynamicBean!!.id.toString(),
                    UserSession.getUserInfo(activity).data.id.toString(),
                    "",
                    content,
                    bean.id,
                    bean.id
                )
            }
            dialog.dialog.dismiss()
        }
    }

    /**
     * Created during activity construction on the main thread with the no-argument constructor, so
     * it binds to the main looper. The Alipay result is therefore handled on the UI thread.
     */
    @Suppress("DEPRECATION")
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                10001 -> {
                    // The message object is the map returned by payV2, and PayResult reads
                    // resultStatus from it.
                    val result = msg.obj as Map<String?, String?>
                    val payResult = PayResult(result)
                    payResult.result
                    val resultStatus = payResult.resultStatus
                    // resultStatus 为 9000 表示支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Success reloads the detail so the new isBuy unlocks the media. Any other
                        // status logs the result and shows a long toast.
                        if (dynamicBean != null) {
                            refreshData()
                        }
                    } else {
                        Log.e("===支付失败===", "==$payResult")
                        ToastUtil.toastLongMessage("支付失败")

                    }
                }
            }
        }
    }

    /**
     * Receives WeChat payment results posted on the default EventBus and handles them on the main
     * thread. A positive result reloads the detail; a negative one is ignored here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun WxPayEvent(event: WxPayEvent) {

        // 更新UI
        if (event.isResult()) {
            if (dynamicBean != null) {
                refreshData()
            }
        }
    }
}
