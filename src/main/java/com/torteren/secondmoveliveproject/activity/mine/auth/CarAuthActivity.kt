/*
 * Runs a car verification form that needs a brand/model text and two photos, each uploaded before
 * the form is sent. Tapping either photo opens a one-image Matisse picker. onActivityResult
 * previews the pick, starts an upload and clears that slot's path. UploadResultCallBack fills the
 * slot with the server name when the upload reply succeeds. frontImagePath and backImagePath are
 * shared by the picker result, the upload reply and the submit check, so submit only passes once
 * both uploads have replied; on a code 0 reply the activity returns RESULT_OK.
 */
package com.torteren.secondmoveliveproject.activity.mine.auth

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View

import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.base.BaseActivity
import com.torteren.secondmoveliveproject.utils.GlideImageEngine
import com.torteren.secondmoveliveproject.utils.ImageLoader2
import com.torteren.secondmoveliveproject.utils.toUI
import com.tencent.RxRetrofitHttp.EasyHttp
import com.tencent.RxRetrofitHttp.api.BaseConstants
import com.tencent.RxRetrofitHttp.api.BaseNetWorkAllApi
import com.tencent.RxRetrofitHttp.body.UIProgressResponseCallBack
import com.tencent.RxRetrofitHttp.callback.SimpleCallBack
import com.tencent.RxRetrofitHttp.exception.ApiException
import com.tencent.RxRetrofitHttp.model.HttpParams
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy

import java.io.File

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import org.json.JSONException
import org.json.JSONObject

class CarAuthActivity : BaseActivity() {

    /**
     * The two codes must differ, because onActivityResult and UploadResultCallBack both branch on
     * them and test the front code first. If frontRequestCode were set to 1, both pickers' results
     * would go to the front slot.
     */
    var frontRequestCode: Int = 0
    val backRequestCode: Int = 1
    /**
     * Each path holds the local file path while its upload starts, then stays null until the
     * server "name" once its upload succeeds with a non-empty data array.
     */
    var frontImagePath: String? = null
    var backImagePath: String? = null
    /**
     * Holds only the most recent picker result and is read only inside onActivityResult.
     */
    private var selectedPaths: List<String> = ArrayList()

    /** The layout's views, looked up by their ids once the layout is set. */
    private val rl_back by lazy { findViewById<View>(R.id.rl_back) }
    private val tv_title by lazy { findViewById<TextView>(R.id.tv_title) }
    private val ll_sqjr by lazy { findViewById<View>(R.id.ll_sqjr) }
    private val ivCertificate1 by lazy { findViewById<ImageView>(R.id.ivCertificate1) }
    private val ivCertificate2 by lazy { findViewById<ImageView>(R.id.ivCertificate2) }
    /**
     * Bound to the view whose id is etGraduatedSchool in activity_car_auth; submitAuth sends its
     * text as carBrand.
     */
    private val etCarBrand by lazy { findViewById<EditText>(R.id.etGraduatedSchool) }

    override fun getLayoutId(): Int {
        return R.layout.activity_car_auth
    }

    override fun initData() {
    }

    /**
     * This is the first access to each lazy view, so each findViewById runs here and needs the
     * layout to be set already.
     */
    override fun initView() {

        rl_back.setOnClickListener(this::onBackClick)
        tv_title.text = "车辆认证"

        ll_sqjr.setOnClickListener(this::onSubmitClick)
        ivCertificate1.setOnClickListener(this::onPickFrontImage)
        ivCertificate2.setOnClickListener(this::onPickBackImage)

    }

    private fun onBackClick(view: View) {
        finish()
    }

    /**
     * The checks run in order and only the first failure is shown. For example, with a brand and a
     * front name but no back name, only the handheld-photo message appears.
     */
    private fun onSubmitClick(view: View) {
        when {
            TextUtils.isEmpty(etCarBrand.text.toString())        -> "品牌/型号不能为空".toUI()
            TextUtils.isEmpty(frontImagePath)                    -> "请上传行驶证正面照片".toUI()
            TextUtils.isEmpty(backImagePath)                     -> "请上传手持行驶证照片".toUI()
            else                                                 -> submitAuth()
        }

    }

    /**
     * Opens a picker for one image that can also take a photo through the app's file provider; the
     * result reaches onActivityResult with frontRequestCode.
     */
    private fun onPickFrontImage(view: View) {
        Matisse.from(this)
                .choose(MimeType.ofImage(), false)
                .countable(true)
                .capture(true)
                .theme(R.style.Matisse_Dracula)
                .captureStrategy(CaptureStrategy(true, BaseConstants.APP_FileProvider, "test"))
                .maxSelectable(1)
                .restrictOrientation(1)
                .thumbnailScale(0.85f)
                .imageEngine(GlideImageEngine())
                .showSingleMediaType(true)
                .originalEnable(true)
                .maxOriginalSize(1)
                .autoHideToolbarOnSingleTap(true)
                .forResult(frontRequestCode)
    }

    /**
     * Same picker setup as the front image, told apart only by backRequestCode.
     */
    private fun onPickBackImage(view: View) {
        Matisse.from(this)
                .choose(MimeType.ofImage(), false)
                .countable(true)
                .capture(true)
                .theme(R.style.Matisse_Dracula)
                .captureStrategy(CaptureStrategy(true, BaseConstants.APP_FileProvider, "test"))
                .maxSelectable(1)
                .restrictOrientation(1)
                .thumbnailScale(0.85f)
                .imageEngine(GlideImageEngine())
                .showSingleMediaType(true)
                .originalEnable(true)
                .maxOriginalSize(1)
                .autoHideToolbarOnSingleTap(true)
                .forResult(backRequestCode)
    }

    /**
     * Sends the brand text and the two server names, not local files. onSubmitClick has already
     * checked that none of them is empty.
     */
    private fun submitAuth() {

        val params = HttpParams()
        params.put("carBrand", etCarBrand.text.toString())
        params.put("image", frontImagePath)
        params.put("image2", backImagePath)

        EasyHttp.post(BaseNetWorkAllApi.APP_carAuth)
                .params(params)
                .execute(object : SimpleCallBack<String>() {
                    // On a network or API error the activity stays open, so the user can submit
                    // again.
                    override fun onError(e: ApiException) {
                        Log.i("upload_avatar", "----upload_avatar---" + e.message)
                        e.message.toUI()

                    }

                    override fun onSuccess(s: String) {
                        Log.i("upload_avatar", s)
                        try {

                            val jsonObject = JSONObject(s)
                            // Code 0 closes the form with RESULT_OK. Any other code shows the
                            // server "msg". A reply that is not JSON only prints a stack trace and
                            // shows nothing.
                            if (jsonObject.optInt("code") == 0) {
                                setResult(Activity.RESULT_OK)
                                finish()

                            } else {
                                jsonObject.optString("msg").toUI()
                            }


                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }

                })
    }

    /**
     * resultCode is not checked: only a null Intent stops the handling, so any returned data is
     * treated as a pick.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null) {
            return
        }
        if (requestCode == frontRequestCode) {
            selectedPaths = Matisse.obtainPathResult(data)
            // The loop leaves the last returned path. With an empty list, the previous path is
            // shown and uploaded.
            for (path in selectedPaths) {
                frontImagePath = path
            }
            ImageLoader2.loadImage(this, frontImagePath, ivCertificate1)

            // The upload starts right after the preview, and the path stays empty until it
            // finishes, so a submit made before that asks for the photo.
            uploadImage(frontImagePath, frontRequestCode)
            frontImagePath = null

        } else if (requestCode == backRequestCode) {
            // Mirrors the front branch for the handheld photo, using ivCertificate2 and
            // backRequestCode.
            selectedPaths = Matisse.obtainPathResult(data)
            for (path in selectedPaths) {
                backImagePath = path
            }
            ImageLoader2.loadImage(this, backImagePath, ivCertificate2)
            uploadImage(backImagePath, backRequestCode)
            backImagePath = null
        }


    }

    /**
     * Holds the activity and the request code for one upload, so concurrent front and back uploads
     * each fill their own slot whatever order the replies arrive in.
     */
    class UploadResultCallBack(val requestCode: Int, val activity: CarAuthActivity) :
            SimpleCallBack<String>() {
        override fun onError(e: ApiException) {
            Log.i("upload_avatar", "----upload_avatar---" + e.message)
            e.message.toUI()

        }

        override fun onSuccess(s: String) {
            Log.i("upload_avatar", s)
            try {
                val jsonObject = JSONObject(s)
                // A non-zero code leaves the slot null and shows the server "msg".
                if (jsonObject.optInt("code") == 0) {
                    val array = jsonObject.optJSONArray("data")
                    // If the data array is missing or empty, the field stays empty.
                    if (array != null && array.length() > 0) {
                        if (requestCode == activity.frontRequestCode) {
                            // If the first entry has no "name", optString gives an empty string,
                            // and the submit check still treats that slot as missing.
                            activity.frontImagePath = array.optJSONObject(0).optString("name")

                        } else if (requestCode == activity.backRequestCode) {
                            activity.backImagePath = array.optJSONObject(0).optString("name")

                        }
                    }
                } else {
                    jsonObject.optString("msg").toUI()
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Posts the file as the multipart field "files" and passes the request code on to the reply
     * handler. Picking the same slot twice starts two uploads, and whichever reply arrives last
     * sets the slot.
     */
    @SuppressLint("CheckResult")
    private fun uploadImage(path: String?, requestCode: Int) {

        // The progress callback is required by the params call but ignores every progress update.
        val progressCallback = object : UIProgressResponseCallBack() {
            override fun onUIResponseProgress(bytesRead: Long, contentLength: Long, done: Boolean) {
            }
        }
        val file = File(path)

        val params = HttpParams()
        params.put("files", file, file.name, progressCallback)
        EasyHttp.post(BaseNetWorkAllApi.APP_UPLOAD)
                .params(params)
                .execute(UploadResultCallBack(requestCode, this))

    }

}
