/*
 * Presents one matched user at a time, fed by results from matchService, and turns the chosen
 * action into a video call, an audio call or a chat. A match with a video plays it in a looping
 * AliPlayer on the surface view, and a match without one shows the avatar and plays the ringtone.
 * mHandler holds the single pending auto-dismiss message (what = 0). requestCall checks the
 * balance through an APP_ISBLACK request, and its callback either opens a recharge prompt or
 * starts a TUICallKit call. Every dismissal path ends in the dismiss listener, which frees both
 * media players before running onClosed.
 */
package com.torteren.secondmoveliveproject.dialog

import android.app.Activity
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.SurfaceHolder
import android.view.View
import com.aliyun.player.AliPlayer
import com.aliyun.player.AliPlayerFactory
import com.aliyun.player.source.UrlSource
import com.by.im.message.ImAutoMatchMessage
import com.google.gson.Gson
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.TXKit.chat.ChatActivity
import com.torteren.secondmoveliveproject.base.BaseAppLication
import com.torteren.secondmoveliveproject.navigation.AppNavigator
import com.torteren.secondmoveliveproject.databinding.AutoMatchDialogBinding
import com.torteren.secondmoveliveproject.utils.ActivityUtils
import com.torteren.secondmoveliveproject.utils.AlertDialogHelper
import com.torteren.secondmoveliveproject.utils.ImageLoader
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.torteren.secondmoveliveproject.utils.user.UserSession
import com.torteren.secondmoveliveproject.viewmodel.MatchService
import com.tencent.RxRetrofitHttp.EasyHttp
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack
import com.tencent.RxRetrofitHttp.exception.ApiException
import com.tencent.qcloud.tuikit.tuicallengine.TUICallDefine
import com.tencent.qcloud.tuikit.tuicallkit.TUICallKit
import com.tencent.qcloudnew.tim.uikit.utils.ToastUtil
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap

/**
 * Shows one auto-matched user at a time and closes itself 20000 ms after a match is shown or a new
 * one is requested. The ringtone plays only for matches without a video. [onClosed] runs when it
 * is dismissed.
 */
class AutoMatchDialog(
    act: Activity,
    private val onClosed: () -> Unit = {},
) {
    val activity = act
    private val binding = AutoMatchDialogBinding.inflate(activity.layoutInflater)
    val dialog = DialogUtils.createDialog(activity, binding.root, false)
    /** Brings the matches: the opener asks for the first one with requestMatch. */
    val matchService = MatchService()
    // Created once per dialog and released in the dismiss listener, so it cannot be started again
    // after the dialog closes.
    private val ringtonePlayer: MediaPlayer = MediaPlayer.create(activity, R.raw.phone_ringing)
    // Built on the main looper, so dismiss runs on the UI thread. Every message it receives
    // dismisses the dialog, whatever its what value.
    private val mHandler: Handler
    // Null until the first successful result arrives, so the call and chat buttons do nothing
    // before a match is shown.
    private var matchMessage: ImAutoMatchMessage? = null
    // Replaced for every video match, and null after an avatar match has released the previous
    // one.
    var player: AliPlayer? = null
        private set

    init {
        // 延时消息到达时关闭弹窗
        mHandler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                dialog.dismiss()
            }
        }
        // Re-enables the button that was disabled at the next-match tap, on success and on failure
        // alike. Code 0 means data holds an ImAutoMatchMessage.
        matchService.results.observe {
            binding.btnNextMatch.isEnabled = true
            if (it.code == 0) {
                showMatch(it.data as ImAutoMatchMessage)
            } else {
                ToastUtils.showToast(it.msg)
            }
        }
        binding.ivClose.setOnClickListener {
            dialog.dismiss()
        }
        binding.btnCall.setOnClickListener {
            if (ActivityUtils.isActivityDestroyed(activity)) return@setOnClickListener
            // Both call buttons share requestCall. They differ only in this flag, which is set
            // before the request goes out.
            AppNavigator.isAltCall = false
            requestCall()
        }
        binding.btnAltCall.setOnClickListener {
            if (ActivityUtils.isActivityDestroyed(activity)) return@setOnClickListener
            AppNavigator.isAltCall = true
            requestCall()
        }
        binding.btnChat.setOnClickListener {
            if (ActivityUtils.isActivityDestroyed(activity)) return@setOnClickListener
            matchMessage?.let {
                ChatActivity.startChat(activity, it.chatID, it.name)
                dialog.dismiss()
            }
        }
        binding.btnNextMatch.setOnClickListener {
            binding.btnNextMatch.isEnabled = false
            // Drops the pending dismissal so the 20000 ms countdown restarts from this tap. No
            // countdown is posted if the activity is already finishing.
            mHandler.removeMessages(0)
            if (!activity.isFinishing) {
                mHandler.sendEmptyMessageDelayed(0, 20000)
            }
            matchService.requestMatch()
        }
        dialog.setOnDismissListener {
            ringtonePlayer.stop()
            ringtonePlayer.release()
            // The player is released here but the field is not cleared.
            player?.apply {
                stop()
                setSurface(null)
                release()
            }
            onClosed()
        }
    }

    fun showMatch(bean: ImAutoMatchMessage) {
        // Frees the previous match's video player first, so at most one player holds the surface
        // at a time.
        player?.apply {
            stop()
            setSurface(null)
            release()
            player = null
        }
        this.matchMessage = bean
        // A null or empty video falls back to ringtone plus avatar. A video pauses the ringtone,
        // rewound for the next avatar match, and shows the surface instead.
        if (bean.video.isNullOrEmpty()) {
            binding.mTextureIew.visibility = View.GONE
            ringtonePlayer.start()
            ImageLoader.loadImage(bean.icon, binding.ivAvatar)
        } else {
            if (ringtonePlayer.isPlaying) ringtonePlayer.pause()
            ringtonePlayer.seekTo(0)
            binding.mTextureIew.visibility = View.VISIBLE
            playVideo(bean.video)
        }
        binding.tvName.text = "${bean.name}"
        binding.tvAge.text = "${bean.age}"
        // The price string is shown as received, with a per-minute suffix appended.
        binding.tvPrice.text = bean.videoPrice + "/分钟"
        // Status 0 or 1 shows the online dot. Any other value, such as 2, hides it.
        if (bean.onlinestatus == 0 || bean.onlinestatus == 1) {
            binding.viewOnlineStatus.visibility = View.VISIBLE
        } else {
            binding.viewOnlineStatus.visibility = View.GONE
        }
        // Posts the dismissal that closes the dialog if no further action is taken.
        if (!activity.isFinishing) {
            mHandler.sendEmptyMessageDelayed(0, 20000)
        }
    }

    private fun requestCall() {
        matchMessage?.let {
            // Stores the peer ID in a shared static before the balance check, so it is set even if
            // the request fails.
            AppNavigator.txCode = it.chatID
            EasyHttp.post(BaseNetWorkAllApi.APP_ISBLACK).params(
                "tengxuncode",
                it.chatID
            ).execute(MatchCallCallback(it, this))
        }
    }

    // Holds the match and the dialog, and decides between a call and a recharge prompt from the
    // server's balance data.
    private class MatchCallCallback(
        private val message: ImAutoMatchMessage,
        private val owner: AutoMatchDialog,
    ) : SimpleCallBack<String?>() {
        override fun onSuccess(t: String?) {
            try {
                val obj = JSONObject(t)
                if (obj.optInt("code") == 0) {
                    val data = obj.optJSONObject("data")
                    // Missing diamonds or freetime count as 0, which makes the price comparisons
                    // below stricter.
                    val diamonds = data.optInt("diamonds", 0)
                    val videoPrice = data.optString("videoPrice")
                    val voicePrice = data.optString("voicePrice")
                    val freetime = data.optInt("freetime", 0)
                    AppNavigator.sendUserId = data.optString("otherId")
                    // A video call needs a recharge only when the price exceeds the balance and no
                    // free time is left. For example, videoPrice "30" with 20 diamonds and
                    // freetime 0 opens the recharge prompt, while freetime 5 lets the call start.
                    if (message.type == 1 && videoPrice.toInt() > diamonds && freetime <= 0) {
                        owner.showRechargeDialog()
                    } else if (message.type == 2 && voicePrice.toInt() > diamonds) {
                        owner.showRechargeDialog()
                    } else {
                        // Passes the current user's own video URL to the callee as JSON of the
                        // form {"videoUrl": ...}.
                        val params = TUICallDefine.CallParams()
                        val videoMap = HashMap<String, String>()
                        videoMap["videoUrl"] =
                            UserSession.getUserInfo(owner.activity).data.video
                        params.userData = Gson().toJson(videoMap)
                        // Type 1 places a video call. Any other type that reached this branch
                        // places an audio call.
                        if (message.type == 1) {
                            TUICallKit.createInstance(owner.activity).call(
                                message.chatID,
                                TUICallDefine.MediaType.Video,
                                params,
                                null
                            )
                        } else {
                            TUICallKit.createInstance(owner.activity).call(
                                message.chatID,
                                TUICallDefine.MediaType.Audio,
                                params,
                                null
                            )
                        }
                    }
                } else {
                    ToastUtil.toastShortMessage(obj.optString("msg"))
                }
                // Closes the dialog after a call, a recharge prompt or a server error message. It
                // is not reached on a JSONException, and onError leaves the dialog open.
                owner.dialog.dismiss()
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        override fun onError(e: ApiException) {
            ToastUtil.toastShortMessage(e.message)
        }
    }

    // A confirm callback that does nothing, so confirming only closes the alert.
    private class EmptyRechargeListener : AlertDialogHelper.AlertCallback {
        override fun onConfirm() {}
    }

    private fun showRechargeDialog() {
        // The alert is attached to whichever activity is on top rather than to the dialog's own
        // activity.
        val activity = BaseAppLication.getTopActivity()
        val helper = AlertDialogHelper(activity)
        helper.setCallback(EmptyRechargeListener())
        helper.buildDialog().show()
    }

    // Called only from showMatch, after the previous player has been released and the surface made
    // visible.
    private fun playVideo(url: String) {
        player = AliPlayerFactory.createAliPlayer(activity)
        player?.setOnErrorListener { errorInfo ->

        }
        // The callbacks read the player field when they fire, so they always act on the most
        // recently created player.
        binding.mTextureIew.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(surfaceHolder: SurfaceHolder) {
                player?.setDisplay(surfaceHolder)
            }

            override fun surfaceChanged(
                surfaceHolder: SurfaceHolder,
                format: Int,
                width: Int,
                height: Int
            ) {

                player?.redraw()
            }

            override fun surfaceDestroyed(surfaceHolder: SurfaceHolder) {

                player?.setDisplay(null)
            }
        })
        // Binds the display now as well, in case the surface already exists and surfaceCreated
        // will not fire again.
        player?.setDisplay(binding.mTextureIew.holder)
        val source = UrlSource()
        source.uri = url
        player?.setDataSource(source)
        //硬件解码
        player?.enableHardwareDecoder(true)
        // The config is read, changed and assigned back, because the change applies only once it
        // is set again.
        var config = player!!.config
        //停止视频播放时清空帧
        config.mClearFrameWhenStop = true
        player?.config = config
        player?.isLoop = true

        // Together with autoplay, the asynchronous prepare starts playback once the player is
        // ready. The looping setting keeps the video repeating until the player is released.
        player?.setAutoPlay(true)
        player?.reload()
        //开启异步准备
        player?.prepare()
        player?.start()
        player?.setOnPreparedListener {
        }
        player?.setOnCompletionListener {

        }
    }
}
