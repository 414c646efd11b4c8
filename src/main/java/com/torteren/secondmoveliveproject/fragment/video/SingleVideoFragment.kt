/*
 * Shows one video from the video wall, with controls to open a video list, chat with the video's
 * owner or video-call them. onCreateView builds one looping player and then requests page 1. The
 * first item of a successful, non-empty reply becomes currentVideo, and its URL is attached to
 * videoContainer. After that, three flags decide playback: the fragment's resume state, its
 * user-visible hint and the parent's resume state. updatePlayback starts the player only while all
 * three are true and pauses it otherwise.
 */
package com.torteren.secondmoveliveproject.fragment.video

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import com.torteren.secondmoveliveproject.TXKit.chat.ChatActivity
import com.torteren.secondmoveliveproject.activity.VideoListShortActivity
import com.torteren.secondmoveliveproject.base.BaseFragment2
import com.torteren.secondmoveliveproject.bean.VideoWallBean
import com.torteren.secondmoveliveproject.databinding.VideoBinding
import com.torteren.secondmoveliveproject.utils.ActivityUtils
import com.torteren.secondmoveliveproject.utils.ClickUtils
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.torteren.secondmoveliveproject.utils.player.VideoViewUtils
import com.torteren.secondmoveliveproject.utils.user.UserSession
import com.torteren.secondmoveliveproject.viewmodel.MatchService
import xyz.doikki.videoplayer.ijk.IjkPlayerFactory
import xyz.doikki.videoplayer.player.VideoView

class SingleVideoFragment : BaseFragment2() {

    /**
     * Created once in initVideoView and reused. Each new video releases it and re-attaches it to
     * videoContainer.
     */
    private var videoView: VideoView? = null
    /**
     * The item on screen now. Every click handler returns early while it is null, which is the
     * case until the first successful, non-empty reply.
     */
    private var currentVideo: VideoWallBean? = null
    /**
     * Both this flag and userVisible start false, so nothing plays until onResume and a visible
     * hint of true have both arrived.
     */
    private var resumed = false
    private var userVisible = false

    /**
     * Starts true, so the parent only needs to call setParentResumed when its own state changes.
     */
    private var parentResumed = true

    lateinit var binding:VideoBinding
    lateinit var viewModel: MatchService

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = VideoBinding.inflate(inflater, container, false)
        // The player is built first so that playVideo, which the observer reaches, has a view to
        // attach.
        initVideoView()
        observeData()

        return binding.root
    }

    private fun observeData() {
        // Each view gets a fresh MatchService. Its live data is observed with viewLifecycleOwner,
        // so replies stop arriving once the view is destroyed.
        viewModel = MatchService()
        viewModel.getVideoWallLiveData().observe(viewLifecycleOwner)
        {
            // Error codes and empty lists are ignored, and whatever video is already attached
            // stays in place.
            if(it.code == 0)
            {
                if(it.data.isNotEmpty())
                {
                    currentVideo = it.data!![0]
                    playVideo(it.data!![0].video)
                }
            }
        }
        val userId = ""
        // Only page 1 is requested here, and the observer above handles the reply.
        viewModel.loadVideoWall(userId,1)


    }

    override fun initListener() {
        binding.videoContainer.setOnClickListener{
            if (ClickUtils.isFastDoubleClick())
            {
                return@setOnClickListener
            }
            // Quick repeat taps are dropped first. The intent then carries the video's id under
            // the key user_id.
            currentVideo?:return@setOnClickListener
            val intent =
                Intent(this@SingleVideoFragment.activity, VideoListShortActivity::class.java)

            startActivity(intent.putExtra("user_id", currentVideo!!.id.toString()))
        }

        binding.chatButton.setOnClickListener {
            if(ClickUtils.isFastDoubleClick())
            {
                return@setOnClickListener
            }
            currentVideo?:return@setOnClickListener
            val bean = currentVideo!!
            // Chat opens only when the owner's sex differs from the signed-in user's. Otherwise
            // isOppositeGender has already shown a toast.
            if(isOppositeGender(bean.sex))
            {
                ChatActivity.startChat(requireActivity(),bean.usercode.toString(),bean.nick)
            }
        }
        binding.llVideo.setOnClickListener {
            if (ClickUtils.isFastDoubleClick())
            {
                return@setOnClickListener
            }
            currentVideo?:return@setOnClickListener
            val bean = currentVideo!!
            if(isOppositeGender(bean.sex))
            {
                // No call is started while ActivityUtils reports the activity as busy.
                if(ActivityUtils.isBusy(requireActivity()))
                {
                    return@setOnClickListener
                }
                viewModel.startVideoCall(bean.usercode.toString(),bean.id.toString(),requireActivity())
            }
        }
    }

    override fun initView() {
        playScaleAnimation(binding.llVideo)
    }

    /**
     * Compares against the sex in the session's user info. An equal value shows a toast and
     * returns false; any other value returns true.
     */
    private fun isOppositeGender(sex: Int): Boolean
    {
        if(sex == UserSession.getUserInfo(requireActivity()).data.sex)
        {
            ToastUtils.showToast("同性之间,禁止交流")
            return false
        }
        return true
    }

    /**
     * Pulses the view around its centre. It grows from 80% to 90% over 500 ms, then reverses, so
     * one full pulse takes a second and repeats forever. fillAfter keeps the last scale if the
     * animation stops.
     */
    fun playScaleAnimation(view: View?) {
        val scaleAnimation =
            ScaleAnimation(0.8f, 0.9f, 0.8f, 0.9f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        scaleAnimation.duration = 500
        scaleAnimation.fillAfter = true
        scaleAnimation.repeatMode = Animation.REVERSE
        scaleAnimation.repeatCount = Animation.INFINITE
        val animationSet = AnimationSet(true)
        animationSet.addAnimation(scaleAnimation)
        view?.startAnimation(animationSet)
    }

    override fun initData() {

    }

    override fun onResume() {
        super.onResume()
        resumed = true
        // Each lifecycle change goes through updatePlayback rather than calling start or pause
        // directly, so the three flags alone decide the outcome.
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

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the player together with the view, which is also when the observer stops.
        videoView?.release()
    }

    private fun initVideoView()
    {
        videoView = VideoView(requireActivity())
        videoView!!.setPlayerFactory(IjkPlayerFactory.create())
        videoView?.setLooping(true)
        videoView?.setScreenScaleType(5)


    }


    /**
     * Called by the host. False pauses playback even while this fragment is resumed and visible.
     */
    fun setParentResumed(resumed: Boolean) {
        println("xy----->  setParentResume $resumed")
        parentResumed = resumed
        updatePlayback()
    }

    private fun updatePlayback() {

        videoView?.let {
            // Example: resumed true, userVisible true, parentResumed false gives pause. Only true,
            // true, true starts.
            if (resumed && userVisible && parentResumed) {
                it?.start()
            } else {
                videoView?.pause()
            }
        }
    }

    private fun playVideo(playUrl:String?)
    {
        // The online badge shows only for onlinestatus 1. Any other value, or no current video,
        // hides it.
        binding.onlineLayout.visibility = if(currentVideo?.onlinestatus == 1) View.VISIBLE else View.GONE
        // Release and detach must come before addView, because a view that still has a parent
        // cannot be added again.
        videoView?.release()
        // detach the shared player view from its previous parent
        VideoViewUtils.removeFromParent(videoView)
        videoView!!.setUrl(playUrl)
        videoView?.setScreenScaleType(5)

        binding.videoContainer.addView(videoView?:return )
        println("xy---> changeItem  isResume  true")
        // Attaching a URL does not start playback by itself; updatePlayback decides from the
        // current flags.
        updatePlayback()
    }

}
