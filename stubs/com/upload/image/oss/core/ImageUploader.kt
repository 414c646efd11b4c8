// Stand-in for the app's image uploader to cloud storage (OSS): init asks OssTokenFetcher for
// upload credentials, but cloud storage cannot be reached here, so every upload fails through
// its callback.
package com.upload.image.oss.core

import android.os.Handler
import android.os.Looper
import com.torteren.secondmoveliveproject.utils.callback.InitCallback
import com.torteren.secondmoveliveproject.utils.callback.OssTokenFetcher

class ImageUploader private constructor() {

    interface ImageUploadCallback {
        fun progress(progress: Int)
        fun success(url: String)
        fun failure()
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    /** Reports initSucess once credentials arrive, initFail when there are none. */
    fun init(callback: InitCallback) {
        OssTokenFetcher.fetchOssToken { credentials ->
            if (credentials == null) {
                callback.initFail()
            } else {
                callback.initSucess()
            }
        }
    }

    /** Cloud storage is out of reach here: failure() is reported later on the main thread. */
    fun upload(dir: String, path: String, callback: ImageUploadCallback) {
        mainHandler.post { callback.failure() }
    }

    companion object {
        private val shared by lazy { ImageUploader() }

        @JvmStatic
        fun getInstance(): ImageUploader = shared

        @JvmStatic
        fun getUploader(): ImageUploader = shared
    }
}
