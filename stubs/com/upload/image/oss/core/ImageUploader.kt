// A small working replacement of the app's image uploader to cloud storage (OSS), written from its
// callers: init asks OssTokenFetcher for upload credentials; upload sends a file's bytes with them
// to the store that storeUrl names (R.string.oss_url, this machine by default), under dir and the
// file's name, and reports the stored file's address.
package com.upload.image.oss.core

import android.os.Handler
import android.os.Looper
import android.util.Base64
import com.tencent.RxRetrofitHttp.EasyHttp
import com.tencent.RxRetrofitHttp.body.ProgressRequestBody
import com.tencent.RxRetrofitHttp.body.UIProgressResponseCallBack
import com.torteren.secondmoveliveproject.utils.callback.InitCallback
import com.torteren.secondmoveliveproject.utils.callback.OssTokenFetcher
import com.torteren.secondmoveliveproject.utils.callback.TokenResponse
import okhttp3.Call
import okhttp3.Callback
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.Response
import java.io.File
import java.io.IOException
import java.net.URLConnection
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

class ImageUploader private constructor() {

    interface ImageUploadCallback {
        fun progress(progress: Int)
        fun success(url: String)
        fun failure()
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    /** The store's address: a file goes to storeUrl + dir + its name. */
    @Volatile
    var storeUrl: String? = null

    @Volatile
    private var credentials: TokenResponse.OssCredentials? = null

    /** Keeps the credentials and reports initSucess once they arrive, initFail when there are none. */
    fun init(callback: InitCallback) {
        OssTokenFetcher.fetchOssToken { fetched ->
            credentials = fetched
            if (fetched == null) {
                callback.initFail()
            } else {
                callback.initSucess()
            }
        }
    }

    /**
     * PUTs the file, signed with the credentials: progress in percent as the bytes go, then
     * success(url) when the store accepts it, or failure(); all on the main thread.
     */
    fun upload(dir: String, path: String, callback: ImageUploadCallback) {
        val file = File(path)
        val keys = credentials
        val url = storeUrl?.toHttpUrlOrNull()?.resolve(dir + file.name)
        if (keys == null || url == null || !file.isFile) {
            mainHandler.post { callback.failure() }
            return
        }
        val type = URLConnection.guessContentTypeFromName(file.name) ?: "application/octet-stream"
        val date = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("GMT") }.format(Date())
        val token = keys.securityToken.orEmpty()
        val mac = Mac.getInstance("HmacSHA1").apply { init(SecretKeySpec(keys.accessKeySecret.orEmpty().toByteArray(), "HmacSHA1")) }
        val signature = Base64.encodeToString(
            mac.doFinal("PUT\n\n$type\n$date\nx-oss-security-token:$token\n${url.encodedPath}".toByteArray()), Base64.NO_WRAP)
        val body = ProgressRequestBody(file, type.toMediaType(), object : UIProgressResponseCallBack() {
            override fun onUIResponseProgress(bytesRead: Long, contentLength: Long, done: Boolean) {
                callback.progress(if (contentLength > 0) (bytesRead * 100 / contentLength).toInt() else 100)
            }
        })
        val request = Request.Builder().url(url).put(body)
            .header("Date", date)
            .header("x-oss-security-token", token)
            .header("Authorization", "OSS ${keys.accessKeyId.orEmpty()}:$signature")
            .build()
        EasyHttp.getOkHttpClient().newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                mainHandler.post { callback.failure() }
            }

            override fun onResponse(call: Call, response: Response) {
                val stored = response.use { it.isSuccessful }
                mainHandler.post { if (stored) callback.success(url.toString()) else callback.failure() }
            }
        })
    }

    companion object {
        private val shared by lazy { ImageUploader() }

        @JvmStatic
        fun getInstance(): ImageUploader = shared

        @JvmStatic
        fun getUploader(): ImageUploader = shared
    }
}
