package com.torteren.secondmoveliveproject.utils

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * Stands in for a list's content while it loads, is empty or failed: a spinner or a line of text.
 * A tap on the error text asks the listener to reload.
 */
class StateLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val progress = ProgressBar(context)
    private val message = TextView(context)
    private var listener: StateLayoutListener? = null

    init {
        addView(progress, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        addView(message, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        initState()
    }

    /** The state before anything is known: the empty text. */
    fun initState() {
        showEmpty()
    }

    fun showEmpty() {
        show(EMPTY)
        message.setOnClickListener(null)
    }

    fun showEmptyView() {
        showEmpty()
    }

    fun showError() {
        show(ERROR)
        message.setOnClickListener { listener?.refreshClick() }
    }

    fun showLoading() {
        progress.visibility = View.VISIBLE
        message.visibility = View.GONE
    }

    fun setRefreshListener(listener: StateLayoutListener) {
        this.listener = listener
    }

    private fun show(text: String) {
        progress.visibility = View.GONE
        message.visibility = View.VISIBLE
        message.text = text
    }

    interface StateLayoutListener {
        fun refreshClick()
        fun loginClick()
    }

    private companion object {
        const val EMPTY = "暂无数据"
        const val ERROR = "加载失败，点击重试"
    }
}
