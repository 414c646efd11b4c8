package com.torteren.secondmoveliveproject.utils

import android.widget.ImageView
import com.bumptech.glide.Glide

/**
 * Loads images into ImageViews with Glide. Java reaches it through `ImageLoader.instance`.
 */
object ImageLoader {
    @JvmField
    val instance = this

    fun loadImage(url: String?, iv: ImageView) {
        Glide.with(iv).load(url).into(iv)
    }

    /** extra is not used; every caller passes "". */
    fun loadImage(url: String?, iv: ImageView, extra: String) {
        loadImage(url, iv)
    }

    /** Cropped to a circle. */
    fun loadAvatar(url: String?, iv: ImageView) {
        Glide.with(iv).load(url).circleCrop().into(iv)
    }

    /** Cropped to fill the view; extra is not used, every caller passes "". */
    fun loadCoverImage(url: String, iv: ImageView, extra: String) {
        Glide.with(iv).load(url).centerCrop().into(iv)
    }

    /** The first frame of the video at url, cropped to fill the view. */
    fun loadVideoCover(url: String, iv: ImageView) {
        Glide.with(iv).asBitmap().load(url).frame(0).centerCrop().into(iv)
    }

    fun load(url: String?, iv: ImageView) {
        loadImage(url, iv)
    }

    /** Corners rounded by radius pixels. */
    fun loadRounded(url: String?, iv: ImageView, radius: Int) {
        Glide.with(iv).load(url).transform(com.bumptech.glide.load.resource.bitmap.RoundedCorners(radius)).into(iv)
    }

    /** A local image file. */
    fun loadFile(path: String, iv: ImageView) {
        Glide.with(iv).load(java.io.File(path)).into(iv)
    }

    /** A cover image filling the background, cropped to the view. */
    fun loadBackgroundImage(url: String?, iv: ImageView) {
        Glide.with(iv).load(url).centerCrop().into(iv)
    }

    /** extra is not used; the caller passes "". */
    fun displayImage(url: String, iv: ImageView, extra: String) {
        loadImage(url, iv)
    }

    /** Blurred: loaded blur pixels wide and stretched; placeholder 0 = none. */
    fun loadBlurImage(url: String?, iv: ImageView, placeholder: Int, blur: Int) {
        Glide.with(iv).load(url).placeholder(placeholder).override(blur).into(iv)
    }

    /** A video's cover picture, cropped to fill the view. */
    fun loadCover(url: String, iv: ImageView) {
        loadCoverImage(url, iv, "")
    }
}
