package com.torteren.secondmoveliveproject.activity.mine

import android.os.Bundle
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.dialog.AutoMatchDialog

/**
 * Where the free video-call time is used: shows the match dialog, whose video calls spend the free
 * time, asks for the first match, and closes when the dialog does.
 */
class FreeTimeCallActivity : BaseActivityNew() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AutoMatchDialog(this) { finish() }.apply {
            dialog.show()
            matchService.requestMatch()
        }
    }
}
