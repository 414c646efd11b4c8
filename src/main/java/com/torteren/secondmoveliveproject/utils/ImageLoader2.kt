package com.torteren.secondmoveliveproject.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide

/** Loads a picture (a URL or a local file path) into an ImageView. */
object ImageLoader2 {

    @JvmStatic
    fun loadImage(context: Context, path: String?, iv: ImageView) {
        Glide.with(context).load(path).into(iv)
    }
}
