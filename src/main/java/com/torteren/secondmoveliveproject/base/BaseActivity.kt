package com.torteren.secondmoveliveproject.base

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/**
 * The older base of the app's screens: shows the layout of getLayoutId(), then calls initView()
 * and initData(). The progress dialog is BaseActivityNew's.
 */
abstract class BaseActivity : BaseActivityNew() {

    abstract fun getLayoutId(): Int

    open fun initView() {}

    open fun initData() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        initView()
        initData()
    }

    /** True when the camera may be used; otherwise asks for it and returns false. */
    fun requestCameraPermission(): Boolean = requestPermission(Manifest.permission.CAMERA)

    /** True when storage may be written; otherwise asks for it and returns false. */
    fun requestStoragePermission(): Boolean = requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    private fun requestPermission(permission: String): Boolean {
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            return true
        }
        ActivityCompat.requestPermissions(this, arrayOf(permission), 100)
        return false
    }
}
