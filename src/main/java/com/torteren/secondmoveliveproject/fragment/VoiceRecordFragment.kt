package com.torteren.secondmoveliveproject.fragment

import android.media.MediaRecorder
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.databinding.FragmentVoiceRecordBinding
import com.torteren.secondmoveliveproject.utils.ToastUtils
import java.io.File

/**
 * Records one voice clip from the microphone: the first tap starts, the second stops and hands
 * the length in seconds and the file path to the record listener, then closes. Cancel stops
 * without a clip and tells the dismiss listener. With a minimum set, a shorter clip is dropped and
 * recording may start again; with a maximum set, recording stops by itself at that length.
 */
class VoiceRecordFragment : DialogFragment() {

    private lateinit var binding: FragmentVoiceRecordBinding
    private var dismissListener: (() -> Unit)? = null
    private var recordListener: ((Int, String) -> Unit)? = null
    private var recorder: MediaRecorder? = null
    private var path = ""
    private var startTime = 0L
    private var minSecond = 0
    private var maxSecond = 0
    private val stopAtMax = Runnable { finishRecord() }

    fun setMinRecordTime(second: Int) {
        minSecond = second
    }

    fun setMaxRecordTime(second: Int) {
        maxSecond = second
    }

    fun setOnDismissListener(listener: () -> Unit) {
        dismissListener = listener
    }

    fun setOnRecordListener(listener: (second: Int, path: String) -> Unit) {
        recordListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentVoiceRecordBinding.inflate(inflater, container, false)
        binding.tvRecord.setOnClickListener {
            if (recorder == null) startRecord() else finishRecord()
        }
        binding.tvCancel.setOnClickListener {
            releaseRecorder()
            dismissListener?.invoke()
        }
        return binding.root
    }

    private fun startRecord() {
        path = File(requireContext().cacheDir, "voice_${System.currentTimeMillis()}.aac").absolutePath
        recorder = MediaRecorder().apply {
            setAudioSource(MediaRecorder.AudioSource.MIC)
            setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS)
            setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            setOutputFile(path)
            prepare()
            start()
        }
        startTime = SystemClock.elapsedRealtime()
        if (maxSecond > 0) binding.root.postDelayed(stopAtMax, maxSecond * 1000L)
        binding.tvRecord.text = "停止录音"
    }

    private fun finishRecord() {
        recorder?.stop()
        releaseRecorder()
        val second = ((SystemClock.elapsedRealtime() - startTime) / 1000).toInt()
        if (second < minSecond) {
            ToastUtils.showToast("录音时间太短")
            binding.tvRecord.setText(R.string.voice_record_start)
            return
        }
        recordListener?.invoke(second, path)
        dismiss()
    }

    private fun releaseRecorder() {
        binding.root.removeCallbacks(stopAtMax)
        recorder?.release()
        recorder = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        releaseRecorder()
    }

    companion object {
        @JvmStatic
        fun newInstance(): VoiceRecordFragment = VoiceRecordFragment()
    }
}
