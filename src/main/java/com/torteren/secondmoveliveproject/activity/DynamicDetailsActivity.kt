package com.torteren.secondmoveliveproject.activity

import android.os.Bundle
import android.widget.TextView
import com.torteren.secondmoveliveproject.base.BaseActivityNew

/**
 * A post's page: shows the post id given as "dongtaiId".
 */
class DynamicDetailsActivity : BaseActivityNew() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { text = intent.getStringExtra("dongtaiId") })
    }
}
