package com.torteren.secondmoveliveproject.activity

import android.os.Bundle
import android.widget.TextView
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.utils.user.UserSession

/**
 * A user's profile: "isSelfOrOther" is "self" for the logged-in user, otherwise "userid" names
 * the user. Shows that user's id.
 */
class PersonalDetailsActivity : BaseActivityNew() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val userId = if (intent.getStringExtra("isSelfOrOther") == "self") {
            UserSession.getUserInfo(this).data.id.toString()
        } else {
            intent.getStringExtra("userid")
        }
        setContentView(TextView(this).apply { text = userId })
    }
}
