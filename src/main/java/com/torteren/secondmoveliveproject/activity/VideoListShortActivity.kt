package com.torteren.secondmoveliveproject.activity

import android.os.Bundle
import android.widget.TextView
import com.torteren.secondmoveliveproject.base.BaseActivityNew

/**
 * The short videos of the user in the "user_id" extra.
 */
class VideoListShortActivity : BaseActivityNew() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { text = intent.getStringExtra("user_id") })
    }
}
