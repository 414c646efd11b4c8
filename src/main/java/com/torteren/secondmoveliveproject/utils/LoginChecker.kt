package com.torteren.secondmoveliveproject.utils

import android.text.TextUtils
import com.torteren.secondmoveliveproject.utils.user.UserSession

/**
 * Whether a user is logged in, that is whether a login token is stored.
 */
object LoginChecker {

    @JvmStatic
    fun check(): Boolean = isLogin()

    @JvmStatic
    fun isLogin(): Boolean = !TextUtils.isEmpty(UserSession.getUserToken())
}
