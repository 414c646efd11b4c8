/*
 * Shows a vertical pager of video profiles and plays the selected page's clip in a single
 * VideoView that moves from page to page. MatchService.loadVideoWall supplies the pages: page 1
 * replaces the list, and later pages append. onRefresh and onLoadMore set page before each
 * request, and the observer rolls page back when a later page fails. playItem releases the player,
 * detaches it and reattaches it to the new page's fl_video container with a proxy URL from
 * VideoPreloadManager. updatePlayback starts it only when three flags are all true: isResumed,
 * userVisible and parentResumed. Avatar and video taps open a chat or start a video call after a
 * double-click check and a same-sex check.
 */
package com.torteren.secondmoveliveproject.fragment.video

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.TXKit.chat.ChatActivity
import com.torteren.secondmoveliveproject.adapter.VideoWallProfileAdapter
import com.torteren.secondmoveliveproject.base.BaseFragment2
import com.torteren.secondmoveliveproject.bean.VideoWallBean
import com.torteren.secondmoveliveproject.databinding.FragmentVideoWallBinding
import com.torteren.secondmoveliveproject.viewmodel.MatchService
import com.torteren.secondmoveliveproject.utils.ActivityUtils
import com.torteren.secondmoveliveproject.utils.ClickUtils
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.torteren.secondmoveliveproject.utils.video.VideoPreloadManager
import com.torteren.secondmoveliveproject.utils.player.VideoViewUtils
import com.torteren.secondmoveliveproject.utils.user.UserSession
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import xyz.doikki.videoplayer.ijk.IjkPlayerFactory
import xyz.doikki.videoplayer.player.BaseVideoView
import xyz.doikki.videoplayer.player.VideoView

class VideoWallFragment : BaseFragment2() {
    lateinit var binding: FragmentVideoWallBinding
    lateinit var adapter: VideoWallProfileAdapter
    lateinit var videoOrAudioVM: MatchService
    /**
     * Set in onCreateView before any load is requested; playItem dereferences it with !!.
     */
    private var preloadManager: VideoPreloadManager? = null
    /**
     * -1 means no page has been played yet; the observer and playItem use it to tell a first load
     * from a refresh.
     */
    private var currentPosition = -1
    private var videoView:VideoView?=null
    /**
     * isResumed and parentResumed start true, but userVisible starts false, so nothing plays until
     * setUserVisibleHint(true) arrives.
     */
    private var isResumed = true
    private var parentResumed = true // 父Fragment(主Fragment)的Resume状态

    private var userId = ""
    private var page = 1
    private var videoList: ArrayList<VideoWallBean> = arrayListOf()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentVideoWallBinding.inflate(inflater, container, false)

        preloadManager = VideoPreloadManager.getInstance(requireActivity())
        initVideoPlayer()
        observeViewModel()
        return binding.root
    }
    private fun observeViewModel() {
        binding.srView.setEnableLoadMore(true)
        videoOrAudioVM = MatchService()
        videoOrAudioVM.getVideoWallResult().observe(viewLifecycleOwner) { response ->
            binding.srView.finishLoadMore()
            binding.srView.finishRefresh()
            if (response.code == 0) {
                if (page == 1) {
                    videoList.clear()
                    videoList.addAll(response.data)
                    binding.srView.setEnableLoadMore(true)
                    // On a refresh after a page was played, say position 4, this resets to 0.
                    // playItem(0) then passes its early-return check because position is 0 and
                    // reattaches the player to the first page. On the very first load
                    // currentPosition stays -1, so playItem(-1) returns at once.
                    if (currentPosition != -1) {
                        currentPosition = 0
                    }
                    adapter.setList(response.data)
                    playItem(currentPosition)
                } else {
                    if (response.data.isEmpty()) {
                        // Whichever branch runs, the response data is then appended to the
                        // adapter.
                        adapter.appendList(videoList)
                    } else {
                        videoList.addAll(response.data)
                    }
                    adapter.appendList(response.data)
                }
            } else if (page > 1) {
                page--
            }

        }
        // The first page is requested as soon as the view is created, using the current userId and
        // page 1.
        videoOrAudioVM.loadVideoWall(userId,page)


    }
    override fun initView() {
        adapter = VideoWallProfileAdapter(requireActivity())
        adapter.setListener(object : VideoWallProfileAdapter.VideoWallProfileItemListener {
            override fun onAvatarClick(bean: VideoWallBean) {
                if (ClickUtils.isFastDoubleClick()) return
                // The chat opens only when the profile's sex differs from the logged-in user's.
                if (checkSexAllowed(bean.sex)){
                    // 打开聊天会话窗口
                   ChatActivity.startChat(
                        requireActivity(),
                        bean.usercode,
                        bean.nick
                    )
                }

            }

            override fun onVideoClick(bean: VideoWallBean) {
                if (ClickUtils.isFastDoubleClick()) return
                if (checkSexAllowed(bean.sex)) {
                    // The call is abandoned when ActivityUtils reports that calls are unavailable;
                    // otherwise MatchService starts it with the profile's usercode and id.
                    if (ActivityUtils.isCallUnavailable(requireActivity())) {
                        return
                    } else {
                        videoOrAudioVM.startVideoCall(
                            bean.usercode.toString(),
                            bean.id.toString(),
                            requireActivity()
                        )
                    }
                }
            }

        })
        binding.viewPager.orientation = ViewPager2.ORIENTATION_VERTICAL
        binding.viewPager.adapter = adapter
        binding.viewPager
            .registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageScrollStateChanged(state: Int) {
                    super.onPageScrollStateChanged(state)
                }
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // Every page change goes through playItem, which ignores a repeat of the
                    // current non-zero position.
                    playItem(position)
                }


            })
        binding.srView.setOnLoadMoreListener(OnLoadMoreListener { onLoadMore(it) })
        binding.srView.setOnRefreshListener(OnRefreshListener { onRefresh(refreshLayout = it) })
    }

    private fun onLoadMore(it: RefreshLayout) {
        // page is raised before the request; the observer lowers it again if this page fails.
        page++
        videoOrAudioVM.loadVideoWall(userId,page)
    }

    private fun onRefresh(refreshLayout: RefreshLayout) {
        // Resetting to 1 makes the observer replace the list instead of appending.
        page = 1
        videoOrAudioVM.loadVideoWall(userId,page)
    }

    override fun initData() {

    }

    override fun initListener() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The player is released with the view, but the VideoView instance itself stays referenced
        // by the field.
        videoView?.release()
    }

    private fun initVideoPlayer() {
        videoView = VideoView(requireActivity())
        // The same player is built once and reused for every page; looping restarts a clip instead
        // of letting it end.
        videoView?.setPlayerFactory(IjkPlayerFactory.create())
        videoView?.setLooping(true)
        videoView?.setScreenScaleType(5)
        videoView?.setOnStateChangeListener(object : BaseVideoView.OnStateChangeListener {
            override fun onPlayStateChanged(playState: Int) {
                when (playState) {
                    // On state 0 the player detaches itself from a FrameLayout parent.
                    0 -> {
                        val parent = videoView!!.parent
                        if (parent is FrameLayout) {
                            parent.removeView(videoView)
                        }
                    }
                    3 -> {
                        // A state-3 report while the fragment is not resumed is answered with
                        // pause(), so a start that lands after onPause does not keep playing.
                        if (!isResumed) {
                            println("xy---> onPlayerStateChanged  pause ${isResumed}")
                            videoView?.pause()
                        }
                    }
                }
            }

            override fun onPlayerStateChanged(playerState: Int) {
            }
        })
    }


    private fun playItem(position: Int) {
        if (currentPosition == position) {
            if (position != 0) {//第一次刷新回0时
                return
            }
        }
        currentPosition = position
        // Page views are found by a tag equal to their position. If that page is not laid out yet,
        // playItem returns with currentPosition already updated.
        val itemView: View =
            binding.viewPager
                .findViewWithTag(position) ?: return
        //把列表中预缓冲好的视频item添加到视频
        videoView?.release()
        VideoViewUtils.removeFromParent(videoView)
        // An item with an empty video URL leaves the player detached, so nothing plays on that
        // page.
        if (!TextUtils.isEmpty(adapter.getList()[position].video)) {
            var proxyUrl = preloadManager!!.getPlayUrl(adapter.getList()[position].video)
            videoView?.setUrl(proxyUrl)
            videoView?.setScreenScaleType(5)
            val flContainer = itemView.findViewById<FrameLayout>(R.id.fl_video)
            // Index 0 places the player beneath the other children of fl_video.
            flContainer?.addView(videoView, 0)
            // Even when resumed, updatePlayback still needs userVisible and parentResumed to be
            // true.
            if (isResumed) {
                println("xy---> changeItem  isResume  true")
                updatePlayback()
            }

        }
    }
    private fun checkSexAllowed(sex: Int): Boolean {
        //判断是否是同性,同性不允许交流
        if (sex == UserSession.getUserInfo(
                requireContext()
            ).data.sex) {
            // Profiles with the same sex as the logged-in user get a toast, and the action is
            // blocked.
            ToastUtils.show("同性之间,禁止交流")
            return false
        }
        return true
    }


    override fun onResume() {
        super.onResume()
        isResumed = true
        updatePlayback()
        println("xy-----> onresume")
    }
    override fun onPause() {
        super.onPause()
        isResumed = false
        updatePlayback()
        println("xy-----> onpause")
    }
    private var userVisible = false
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        println("xy-----> setUserVisibleHint :  ${isVisibleToUser}")
        // Visibility is one of the three flags, so each hint change re-evaluates playback at once.
        userVisible = isVisibleToUser
        updatePlayback()
    }
    /**
     * 从父Fragment接收Resume状态
     */
    fun setParentResume(resume: Boolean) {
        println("xy----->  setParentResume ${resume}")
        // The parent's state is stored before re-evaluating, so the parent pausing pauses playback
        // even while this fragment stays resumed and visible.
        this.parentResumed = resume
        updatePlayback()
    }
    /**
     * 更新播放状态
     */
    private fun updatePlayback() {
        videoView?.let {
            // All three flags must be true to start; for example resumed and visible but
            // parentResumed false gives pause(). A null videoView is skipped.
            if (isResumed && userVisible && parentResumed) {
                it.start()
            } else {
                it.pause()
            }
        }
    }
}
