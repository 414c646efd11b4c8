package com.torteren.secondmoveliveproject

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment

/**
 * The gift sheet for one user (plainest form): names what it is for; from tells where it opened.
 */
class GiftBottomDialog : DialogFragment() {

    private var userId: String = ""
    private var tengxuncode: String? = null

    fun setUserid(userId: String, tengxuncode: String?, from: String) {
        this.userId = userId
        this.tengxuncode = tengxuncode
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return TextView(requireContext()).apply { setText(R.string.cd_gift_send); setPadding(48, 48, 48, 48) }
    }
}
