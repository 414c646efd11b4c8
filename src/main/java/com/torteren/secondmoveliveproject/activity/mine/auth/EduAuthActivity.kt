/*
 * Runs an education verification form that needs a school, a degree and two certificate photos
 * before it can be sent. Each photo slot goes through the same steps: a one-image Matisse picker,
 * a preview and an upload. While the upload runs, the slot's path stays null. UploadResultCallBack
 * then stores the server name of the uploaded file in that slot. onSubmitClick reads these shared
 * fields and sends the form only when both texts and both names are present. A code 0 reply from
 * the verification post ends the activity with RESULT_OK.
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
import com.tencent.qcloudnew.tim.uikit.utils.ToastUtil
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.internal.entity.CaptureStrategy

import java.io.File

import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import org.json.JSONException
import org.json.JSONObject

class EduAuthActivity : BaseActivity() {

    /**
     * onActivityResult and UploadResultCallBack match results to slots by these codes, checking
     * the front code first, so the two values must stay distinct.
     */
    var frontRequestCode: Int = 0
    val backRequestCode: Int = 1
    /**
     * Each path holds the local file while its upload starts, then stays null until the server
     * "name" from the upload reply, if that reply has code 0 and a non-empty data array.
     */
    var frontImagePath: String? = null
    var backImagePath: String? = null
    /**
     * Kept only between obtaining a picker result and reading its last entry in onActivityResult.
     */
    private var selectedPaths: List<String> = ArrayList()

    /** The layout's views, looked up by their ids once the layout is set. */
    private val rl_back by lazy { findViewById<View>(R.id.rl_back) }
    private val tv_title by lazy { findViewById<TextView>(R.id.tv_title) }
    private val ll_sqjr by lazy { findViewById<View>(R.id.ll_sqjr) }
    private val ivCertificate1 by lazy { findViewById<ImageView>(R.id.ivCertificate1) }
    private val ivCertificate2 by lazy { findViewById<ImageView>(R.id.ivCertificate2) }
    /**
     * School and degree are typed into these two fields and sent as "school" and "education".
     */
    private val etGraduatedSchool by lazy { findViewById<EditText>(R.id.etGraduatedSchool) }
    private val etEducation by lazy { findViewById<EditText>(R.id.etEducation) }

    override fun getLayoutId(): Int {
        return R.layout.activity_edu_auth
    }

    override fun initData() {
    }

    /**
     * Each lazy view is first used here, so its lookup runs after the layout is set.
     */
    override fun initView() {

        rl_back.setOnClickListener(this::onBackClick)
        tv_title.text = "学历认证"

        ll_sqjr.setOnClickListener(this::onSubmitClick)
        ivCertificate1.setOnClickListener(this::onPickFrontImage)
        ivCertificate2.setOnClickListener(this::onPickBackImage)

    }

    private fun onBackClick(view: View) {
        finish()
    }

    /**
     * Validation messages go through ToastUtil, while network messages use toUI. Only the first
     * failing check is reported. For example, a blank school hides every later message, even when
     * the photos are also missing.
     */
    private fun onSubmitClick(view: View) {
        when {
            TextUtils.isEmpty(etGraduatedSchool.text.toString()) -> ToastUtil.toastShortMessage("毕业院校不能为空")
            TextUtils.isEmpty(etEducation.text.toString())       -> ToastUtil.toastShortMessage("学历不能为空")
            TextUtils.isEmpty(frontImagePath)                    -> ToastUtil.toastShortMessage("请上传毕业证书照片")
            TextUtils.isEmpty(backImagePath)                     -> ToastUtil.toastShortMessage("请上传手持毕业证书照片")
            else                                                 -> submitAuth()
        }

    }

    /**
     * Single-image picker with camera capture through the app's file provider; the chosen path
     * comes back to onActivityResult under frontRequestCode.
     */
    private fun onPickFrontImage(view: View) {
        Matisse.from(this@EduAuthActivity)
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
     * Identical picker configuration, returned under backRequestCode for the handheld certificate.
     */
    private fun onPickBackImage(view: View) {
        Matisse.from(this@EduAuthActivity)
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
     * The four fields go out as form parameters to the education verification endpoint.
     */
    private fun submitAuth() {


        val params = HttpParams()
        params.put("school", etGraduatedSchool.text.toString())
        params.put("education", etEducation.text.toString())
        params.put("image", frontImagePath)
        params.put("image2", backImagePath)

        // The image fields carry the two upload names, which onSubmitClick found set.
        EasyHttp.post(BaseNetWorkAllApi.APP_eduAuth)
                .params(params)
                .execute(object : SimpleCallBack<String>() {
                    // The form stays open after a failed post, with the same texts and names, so a
                    // retry resends the same values.
                    override fun onError(e: ApiException) {
                        Log.i("upload_avatar", "----upload_avatar---" + e.message)
                        e.message.toUI()

                    }

                    override fun onSuccess(s: String) {
                        Log.i("upload_avatar", s)
                        try {

                            val jsonObject = JSONObject(s)
                            // Success closes the activity with RESULT_OK. Any other code shows the
                            // server's "msg". A JSON parse failure is only printed.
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
     * A result with a null Intent is ignored. Otherwise the result is used whatever resultCode
     * says.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null) {
            return
        }
        if (requestCode == frontRequestCode) {
            selectedPaths = Matisse.obtainPathResult(data)
            // The last path in the list wins. If the list is empty, the earlier value is shown and
            // uploaded.
            for (path in selectedPaths) {
                frontImagePath = path
            }
            ImageLoader2.loadImage(this, frontImagePath, ivCertificate1)

            // The upload runs asynchronously, so the path stays empty until its reply brings the
            // server name, and a submit before that asks for the photo.
            uploadImage(frontImagePath, frontRequestCode)
            frontImagePath = null

        } else if (requestCode == backRequestCode) {
            // Same steps as the front branch, applied to the back slot and ivCertificate2.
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
     * A nested, not inner, class: it reaches the slots through the activity reference it is given.
     * The request code decides which slot a reply fills.
     */
    class UploadResultCallBack(val requestCode: Int, val activity: EduAuthActivity) :
            SimpleCallBack<String>() {
        override fun onError(e: ApiException) {
            Log.i("upload_avatar", "----upload_avatar---" + e.message)
            e.message.toUI()

        }

        /**
         * The raw reply is logged before it is parsed.
         */
        override fun onSuccess(s: String) {
            Log.i("upload_avatar", s)
            try {
                val jsonObject = JSONObject(s)
                // A non-zero "code" shows the server message, and onError shows the error.
                if (jsonObject.optInt("code") == 0) {
                    val array = jsonObject.optJSONArray("data")
                    // Only the first entry's "name" is used. A missing or empty array leaves the
                    // path empty.
                    if (array != null && array.length() > 0) {
                        if (requestCode == activity.frontRequestCode) {
                            // Only when the request code matches a slot is the name written; any
                            // other code is dropped silently.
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
     * Each call starts its own multipart upload under the field "files". Two picks for the same
     * slot race, and the later reply sets the name.
     */
    @SuppressLint("CheckResult")
    private fun uploadImage(path: String?, requestCode: Int) {

        // The params call requires a progress callback, but this one does nothing with the byte
        // counts.
        val progressCallback = object : UIProgressResponseCallBack() {
            override fun onUIResponseProgress(bytesRead: Long, contentLength: Long, done: Boolean) {
            }
        }
        // Only the file name of the local path goes into the multipart part.
        val file = File(path)

        val params = HttpParams()
        params.put("files", file, file.name, progressCallback)
        EasyHttp.post(BaseNetWorkAllApi.APP_UPLOAD)
                .params(params)
                .execute(UploadResultCallBack(requestCode, this))

    }

}
