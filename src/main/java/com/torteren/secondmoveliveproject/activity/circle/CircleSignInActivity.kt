/*
 * Shows one line of text: "已签到" when the "signInData" extra has isSign 1, and "未签到" otherwise,
 * including when the extra is missing.
 */
package com.torteren.secondmoveliveproject.activity.circle

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.torteren.secondmoveliveproject.bean.circle.CircleSignInInfoBean

/**
 * Circle sign-in page: shows the sign-in state passed in "signInData".
 */
class CircleSignInActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The nullable cast lets a missing extra become null instead of throwing.
        val bean = intent.getSerializableExtra("signInData") as CircleSignInInfoBean?
        setContentView(TextView(this).apply { text = if (bean?.isSign == 1) "已签到" else "未签到" })
    }
}
