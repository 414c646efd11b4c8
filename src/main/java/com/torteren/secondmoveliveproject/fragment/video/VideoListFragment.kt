/*
 * Shows the video wall as a vertical pager with pull-to-refresh and load-more, playing one item at
 * a time with a single shared player. Paged replies from MatchService refill or extend videoList
 * and the adapter. Selecting a page moves the player into that page's fl_video frame through
 * playItem. updatePlayback starts the player only while resumed, userVisible and parentResumed are
 * all true. A state listener also pauses any start that completes while the fragment is not
 * resumed. Item taps open a chat or a video call after a same-sex check.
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
import com.torteren.secondmoveliveproject.adapter.VideoWallPriceAdapter
import com.torteren.secondmoveliveproject.base.BaseFragment2
import com.torteren.secondmoveliveproject.bean.VideoWallBean
import com.torteren.secondmoveliveproject.databinding.FragmentVideoWallBinding
import com.torteren.secondmoveliveproject.utils.ActivityUtils
import com.torteren.secondmoveliveproject.utils.ClickUtils
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.torteren.secondmoveliveproject.utils.video.VideoPreloadManager
import com.torteren.secondmoveliveproject.utils.player.VideoViewUtils
import com.torteren.secondmoveliveproject.utils.user.UserSession
import com.torteren.secondmoveliveproject.viewmodel.MatchService
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import xyz.doikki.videoplayer.ijk.IjkPlayerFactory
import xyz.doikki.videoplayer.player.BaseVideoView
import xyz.doikki.videoplayer.player.VideoView

class VideoListFragment : BaseFragment2() {

    /**
     * One player serves the whole list. playItem releases it and moves it between page views.
     */
    private var videoView: VideoView? = null
    /**
     * -1 means no item has been played yet. playItem compares against this value to skip
     * reselecting the same page.
     */
    private var currentPosition = -1
    /**
     * Starts true here, so playItem can reach updatePlayback before onResume. userVisible, which
     * starts false, still keeps the player paused until a visible hint arrives.
     */
    private var resumed = true
    private var userVisible = false
    private var parentResumed = true

    private var userId = ""
    /**
     * Page of the latest request. Load-more raises it, refresh resets it to 1, and a failed later
     * page lowers it again.
     */
    private var page = 1
    private val videoList = ArrayList<VideoWallBean>()
    private var preloadManager: VideoPreloadManager? = null

    lateinit var binding:FragmentVideoWallBinding
    lateinit var viewModel: MatchService
    lateinit var adapter: VideoWallPriceAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentVideoWallBinding.inflate(inflater, container, false)
        // Fetched before the observer is set up, because playItem reads it with !!.
        preloadManager = VideoPreloadManager.getInstance(requireActivity())
        initVideoView()
        observeData()

        return binding.root

    }

    private fun observeData() {
        binding.srView.setEnableLoadMore(true)
        viewModel = MatchService()
        viewModel.getVideoWallLiveData().observe(viewLifecycleOwner)
        {
            // Both indicators stop on every reply, success or failure, so neither spinner is left
            // running.
            binding.srView.finishLoadMore()
            binding.srView.finishRefresh()
            if(it.code == 0)
            {
                if(page == 1)
                {
                    videoList.clear()
                    videoList.addAll(it.data!!)
                    binding.srView.setEnableLoadMore(true)
                    // A refresh after playback resets the position to the top. For example,
                    // currentPosition 3 becomes 0, and playItem(0) passes its guard because
                    // position 0 is exempt. On the first load currentPosition stays -1, so
                    // playItem(-1) returns at its guard and plays nothing.
                    if (currentPosition != -1) {
                        currentPosition = 0
                    }
                    adapter.setList(it.data)
                    playItem(currentPosition)

                }else
                {
                    if(it.data!!.isEmpty())
                    {
                        adapter.appendList(videoList)
                    }else
                    {
                        videoList.addAll(it.data!!)
                    }
                    adapter.appendList(it.data!!)
                }
            }else if(page > 1)
            {
                // Undoing the failed page makes the next load-more ask for the same page again. A
                // failed page 1 leaves page at 1.
                page--
            }
        }
        // The first request uses page 1 because page has not changed yet.
        viewModel.loadVideoWall(userId,page)

    }

    override fun initListener() {

    }

    override fun initView() {

        adapter = VideoWallPriceAdapter(requireActivity())
        adapter.setListener(object : VideoWallPriceAdapter.VideoWallPriceItemListener{
            override fun onAvatarClick(bean: VideoWallBean) {
                if (ClickUtils.isFastDoubleClick())
                {
                    return
                }
                if(isOppositeGender(bean.sex))
                {
                    ChatActivity.startChat(requireActivity(),bean.usercode,bean.nick)
                }
            }
            override fun onVideoClick(bean: VideoWallBean) {
                if (ClickUtils.isFastDoubleClick())
                {
                    return
                }
                if(isOppositeGender(bean.sex))
                {
                    if(ActivityUtils.isBusy(requireActivity()))
                    {
                        return
                    }
                    viewModel.startVideoCall(bean.usercode.toString(),bean.id.toString(),requireActivity())
                }
            }
        })
        // Vertical paging shows one item per swipe, and each selected page calls playItem.
        binding.viewPager.orientation = ViewPager2.ORIENTATION_VERTICAL
        binding.viewPager.adapter = adapter
        binding.viewPager.registerOnPageChangeCallback(object :ViewPager2.OnPageChangeCallback(){
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                playItem(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
            }




        })
        // Load-more and refresh only change page and send a request. The observer reads page when
        // the reply arrives to choose between replacing and appending.
        binding.srView.setOnLoadMoreListener(OnLoadMoreListener {
            page++
            viewModel.loadVideoWall(userId,page)
        })
        binding.srView.setOnRefreshListener(OnRefreshListener {
            page = 1
            viewModel.loadVideoWall(userId,page)
        })

    }

    override fun initData() {

    }

    override fun onDestroyView() {
        super.onDestroyView()
        videoView?.release()
    }

    private fun initVideoView()
    {
        videoView = VideoView(requireActivity())
        videoView!!.setPlayerFactory(IjkPlayerFactory.create())
        videoView?.setLooping(true)
        videoView?.setScreenScaleType(5)
        // Keeps the player from playing while the fragment is paused, and detaches it when it goes
        // idle.
        videoView?.setOnStateChangeListener(object : BaseVideoView.OnStateChangeListener{
            override fun onPlayerStateChanged(state: Int) {}
            override fun onPlayStateChanged(state: Int) {
            when (state) {
                BaseVideoView.STATE_IDLE -> {
                    // When the player returns to idle, it is taken out of its FrameLayout parent,
                    // so its old page no longer holds it.
                    val parent = videoView!!.parent

                    if (parent is FrameLayout) {
                        (parent as? FrameLayout)?.removeView(videoView!!)
                    }
                }

                BaseVideoView.STATE_PLAYING -> {

                    // A start can finish after onPause has run, so this pauses the player again in
                    // that case.
                    if (!resumed) {
                        println("xy---> onPlayerStateChanged  pause $resumed")
                        videoView?.pause()
                    }
                }

                else -> {}
            }


        }
        })

    }

    private fun playItem(position:Int )
    {
        // Reselecting the current page is skipped, except for page 0, which must play again after
        // a refresh resets currentPosition to 0. -1 against -1 also returns here.
        if(currentPosition == position && currentPosition != 0)
        {
            return
        }
        currentPosition = position

        // Page views are found by a tag equal to their position. currentPosition is already
        // updated, so if no view carries that tag, nothing plays for this selection.
        val view = binding.viewPager.findViewWithTag<View>(position)?:return
        // Release and detach must come before addView, because a view that still has a parent
        // cannot be added again.
        videoView?.release()
        // detach the shared player view from its previous item
        VideoViewUtils.removeFromParent(videoView)

        // An item with an empty video URL leaves the player released and detached, so that page
        // shows no player.
        if (!TextUtils.isEmpty(adapter.getList()[position].video))
        {
            // The player gets whatever URL the preload manager returns for the item's video, not
            // the item's own string.
            val proxyUrl = preloadManager!!.getPlayUrl(adapter.getList()[position].video)
            videoView?.setUrl(proxyUrl)
            videoView?.setScreenScaleType(5)
            val flVideo = view.findViewById<FrameLayout?>(R.id.fl_video)
            // Index 0 places the player below the frame's other children, so they draw over it.
            flVideo?.addView(videoView,0)
            // While paused, the URL is only attached. The next onResume calls updatePlayback to
            // start it.
            if(resumed)
            {
                println("xy---> changeItem  isResume  true")
                updatePlayback()
            }

        }


    }

    /**
     * Equal sex with the signed-in user shows a toast and returns false; any other value returns
     * true.
     */
    private fun isOppositeGender(sex: Int): Boolean
    {
        if(sex == UserSession.getUserInfo(requireContext()).data.sex)
        {
            ToastUtils.showToast("同性之间,禁止交流")
            return false
        }
        return true
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        updatePlayback()
        println("xy-----> onresume")

    }

    override fun onPause() {
        super.onPause()
        resumed = false
        updatePlayback()
        println("xy-----> onpause")


    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        println("xy-----> setUserVisibleHint :  $isVisibleToUser")


        userVisible = isVisibleToUser
        updatePlayback()
    }

    /**
     * Called by the host. False pauses playback regardless of this fragment's own state.
     */
    fun setParentResumed(resumed: Boolean) {
        println("xy----->  setParentResume $resumed")
        parentResumed = resumed
        updatePlayback()
    }

    private fun updatePlayback() {

        videoView?.let {
            // Example: after onPause, resumed is false, so the player pauses even while it is
            // visible and the parent is resumed.
            if (resumed && userVisible && parentResumed) {
                it?.start()
            } else {
                videoView?.pause()
            }
        }
    }

}
