package com.torteren.secondmoveliveproject.activity.zone

import android.os.Bundle
import android.widget.Button
import com.by.im.ZonePostDialog
import com.torteren.secondmoveliveproject.base.BaseActivityNew

/** The zone of the user in the "userId" extra; its button opens ZonePostDialog to post there. */
class ZbSMZoneActivity : BaseActivityNew() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val post = Button(this)
        post.text = "发布"
        post.setOnClickListener { ZonePostDialog(this, intent.getStringExtra("userId") ?: "").dialog.show() }
        setContentView(post)
    }
}
