package com.torteren.secondmoveliveproject.activity.onekeyHi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.databinding.ActivityOneKeyHiEditBinding
import com.torteren.secondmoveliveproject.fragment.onekeyhi.OneKeyHiFragment
import com.torteren.secondmoveliveproject.utils.ImageSelector
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.torteren.secondmoveliveproject.viewmodel.OneKeyHiViewModel

/**
 * Edits the greetings of the menu in "select_menu" (0 text, 1 voice, 2 image; 1 when absent): the
 * voice menu shows the user's voice greetings; the text menu opens the text editor and the image
 * menu the picture picker, and the text or the uploaded image is added as a greeting (oneChatType
 * 1 or 3) before the screen closes.
 */
class OneKeyHiEditActivity : BaseActivityNew() {
    private val viewModel = OneKeyHiViewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityOneKeyHiEditBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initTitleBar(binding.layoutTitle)
        binding.ivBack.setOnClickListener { finish() }
        viewModel.getAddVoiceResult().observe(this) { response ->
            hideLoading()
            if (response.code == 0) finish() else ToastUtils.show(response.msg)
        }

        when (intent.getIntExtra("select_menu", 1)) {
            0 -> if (savedInstanceState == null) {
                startActivityForResult(Intent(this, OneKeyTextEditActivity::class.java), 0)
            }
            1 -> if (savedInstanceState == null) {
                supportFragmentManager.beginTransaction().add(R.id.fl_content, OneKeyHiFragment()).commit()
            }
            2 -> if (savedInstanceState == null) ImageSelector.pickAndUpload(this) { url -> add(3, url) }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) add(1, data.getStringExtra("content")!!) else finish()
    }

    /** Adds a greeting: userId, oneChatType, content (the text, or the image's URL). */
    private fun add(oneChatType: Int, content: String) {
        showLoading()
        viewModel.addVoice(hashMapOf("userId" to getLoginUser().id, "oneChatType" to oneChatType, "content" to content))
    }
}
