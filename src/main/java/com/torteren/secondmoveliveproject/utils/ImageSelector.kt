package com.torteren.secondmoveliveproject.utils

import com.luck.picture.lib.engine.ImageEngine

/**
 * The image engine of the picture picker.
 */
object ImageSelector {

    @JvmStatic
    fun createImageEngine(): ImageEngine = GlideEngine.createGlideEngine()

    /** The same engine, under the name some pickers use. */
    @JvmStatic
    fun createSelector(): ImageEngine = createImageEngine()
}
