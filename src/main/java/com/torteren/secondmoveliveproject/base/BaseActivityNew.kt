package com.torteren.secondmoveliveproject.base

import android.Manifest
import android.app.ProgressDialog
import android.content.pm.PackageManager
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.torteren.secondmoveliveproject.bean.MinePersonalBean
import com.torteren.secondmoveliveproject.utils.StatusBarUtils
import com.torteren.secondmoveliveproject.utils.user.UserSession

/**
 * Base of the app's screens: one progress dialog, made on first use and reused.
 */
open class BaseActivityNew : AppCompatActivity() {

    private var loading: ProgressDialog? = null

    fun showLoading() {
        showLoading("")
    }

    fun showLoading(msg: String) {
        if (loading == null) {
            loading = ProgressDialog(this)
        }
        loading?.setMessage(msg)
        loading?.show()
    }

    fun hideLoading() {
        loading?.dismiss()
    }

    /** Moves the title bar below the status bar (top padding = the status bar's height). */
    fun initTitleBar(view: View) {
        view.setPadding(view.paddingLeft, StatusBarUtils.getStatusBarHeight(this), view.paddingRight, view.paddingBottom)
    }

    /** The logged-in user. */
    fun getLoginUser(): MinePersonalBean.DataBean = UserSession.getUserInfo(this).data

    /** Whether a swipe from the edge may close the screen; a screen returns false to opt out. */
    open fun isSwipeBackEnabled(): Boolean = true

    /** Moves the whole page below the status bar (top padding = the status bar's height). */
    fun initRootLayout(view: View) {
        initTitleBar(view)
    }

    /** The logged-in user, as getLoginUser. */
    fun getUserData(): MinePersonalBean.DataBean = getLoginUser()

    /** Moves the title bar below the status bar, as initTitleBar. */
    fun fitStatusBar(view: View) {
        initTitleBar(view)
    }

    /** Moves the title bar below the status bar, as initTitleBar. */
    fun initStatusView(view: View) {
        initTitleBar(view)
    }

    /** Moves the title bar below the status bar, as initTitleBar. */
    fun setupToolbar(view: View) {
        initTitleBar(view)
    }

    /** The logged-in user, as getLoginUser. */
    fun getUserInfo(): MinePersonalBean.DataBean = getLoginUser()

    /** True when the microphone may be used; otherwise asks for it and returns false. */
    fun requestAudioPermission(): Boolean {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            return true
        }
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.RECORD_AUDIO), 100)
        return false
    }
}
