package com.torteren.secondmoveliveproject.fragment

import android.media.MediaRecorder
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.torteren.secondmoveliveproject.databinding.FragmentVoiceRecordBinding
import java.io.File

/**
 * Records one voice clip from the microphone: the first tap starts, the second stops and hands
 * the length in seconds and the file path to the record listener, then closes. Cancel stops
 * without a clip and tells the dismiss listener.
 */
class VoiceRecordFragment : DialogFragment() {

    private lateinit var binding: FragmentVoiceRecordBinding
    private var dismissListener: (() -> Unit)? = null
    private var recordListener: ((Int, String) -> Unit)? = null
    private var recorder: MediaRecorder? = null
    private var path = ""
    private var startTime = 0L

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
        binding.tvRecord.text = "停止录音"
    }

    private fun finishRecord() {
        recorder?.stop()
        releaseRecorder()
        val second = ((SystemClock.elapsedRealtime() - startTime) / 1000).toInt()
        recordListener?.invoke(second, path)
        dismiss()
    }

    private fun releaseRecorder() {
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
