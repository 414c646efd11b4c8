package com.torteren.secondmoveliveproject.utils

import android.content.Context
import android.os.CountDownTimer
import android.widget.TextView

/**
 * Counts down on the "get code" view: it shows the seconds left and cannot be tapped until the
 * time is up, then gets its own text back.
 */
class CodeCountDownTimer(
    context: Context,
    millisInFuture: Long,
    countDownInterval: Long,
    private val textView: TextView
) : CountDownTimer(millisInFuture, countDownInterval) {

    private val text = textView.text

    override fun onTick(millisUntilFinished: Long) {
        textView.isEnabled = false
        textView.text = "${millisUntilFinished / 1000}s"
    }

    override fun onFinish() {
        textView.isEnabled = true
        textView.text = text
    }
}
