package com.torteren.secondmoveliveproject.activity.circle

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.torteren.secondmoveliveproject.bean.circle.CircleBean

/**
 * Publishes a post in a circle: shows the name of the circle passed in "data".
 */
class CircleReleaseDynamicActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val circle = intent.getSerializableExtra("data") as CircleBean?
        setContentView(TextView(this).apply { text = circle?.minGroupName })
    }
}
