package com.torteren.secondmoveliveproject.utils.video

import android.content.Context
import com.tencent.RxRetrofitHttp.EasyHttp
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response
import okio.ByteString.Companion.encodeUtf8
import java.io.File
import java.io.IOException
import java.util.Collections

/**
 * Downloads wall videos ahead of playback into the app's cache, so a page that comes into view
 * plays from the device. A video still downloading or not fetched plays from the network.
 */
class VideoPreloadManager private constructor(context: Context) {

    private val cacheDir = File(context.cacheDir, "video_preload")
    private val loading: MutableSet<String> = Collections.synchronizedSet(HashSet())

    /** Starts downloading url in the background unless it is cached or already on its way. */
    fun preload(url: String?, position: Int) {
        val file = fileFor(url!!)
        if (file.exists() || !loading.add(url)) return
        EasyHttp.getOkHttpClient().newCall(Request.Builder().url(url).build())
            .enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    loading.remove(url)
                }

                override fun onResponse(call: Call, response: Response) {
                    try {
                        response.use {
                            if (it.isSuccessful) {
                                cacheDir.mkdirs()
                                val part = File(cacheDir, file.name + ".part")
                                part.outputStream().use { out -> it.body!!.byteStream().copyTo(out) }
                                part.renameTo(file)
                            }
                        }
                    } finally {
                        loading.remove(url)
                    }
                }
            })
    }

    /** The cached file's path when url has been downloaded, else url itself. */
    fun getPlayUrl(url: String?): String {
        val file = fileFor(url!!)
        return if (file.exists()) file.absolutePath else url
    }

    private fun fileFor(url: String) = File(cacheDir, url.encodeUtf8().md5().hex() + ".mp4")

    companion object {
        private var instance: VideoPreloadManager? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): VideoPreloadManager {
            if (instance == null) {
                instance = VideoPreloadManager(context.applicationContext)
            }
            return instance!!
        }
    }
}
