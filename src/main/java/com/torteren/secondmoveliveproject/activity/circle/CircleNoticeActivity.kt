package com.torteren.secondmoveliveproject.activity.circle

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.torteren.secondmoveliveproject.bean.circle.CircleBean

/**
 * A circle's notice: shows the title and content of the notice of the circle passed in "data".
 */
class CircleNoticeActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val circle = intent.getSerializableExtra("data") as CircleBean?
        setContentView(TextView(this).apply { text = listOfNotNull(circle?.noticeTitle, circle?.noticeContent).joinToString("\n") })
    }
}
