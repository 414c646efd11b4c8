/*
 * Lets the user type a short text and hands it back to the activity that started this screen. A
 * counter shows the current length against 50 as the user types. Save trims the text, rejects an
 * empty result, and returns the text under the "content" extra with RESULT_OK before finishing.
 * Leaving through the back icon finishes without calling setResult, so the caller receives
 * RESULT_CANCELED.
 */
package com.torteren.secondmoveliveproject.activity.onekeyHi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.databinding.ActivityOneKeyTextEditBinding
import com.torteren.secondmoveliveproject.utils.ToastUtils

class OneKeyTextEditActivity : BaseActivityNew() {

    private lateinit var binding: ActivityOneKeyTextEditBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOneKeyTextEditBinding.inflate(layoutInflater)
        setContentView(binding.root)

        initTitleBar(binding.layoutTitle)

        initViewModel()
        initListener()
        initView()
        initData()
    }

    private fun initViewModel() {
    }

    private fun initListener() {
        binding.ivBack.setOnClickListener {
            finish()
        }
        binding.etContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Counts the raw text, including leading and trailing spaces, so the number shown
                // can be larger than the length of what Save returns.
                binding.tvCount.text = "${s.length}/50"
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
        binding.tvSave.setOnClickListener {
            // Trimming makes input of only spaces count as empty. For example, "  hi " shows 5 in
            // the counter but is returned as "hi".
            val content = binding.etContent.text.toString().trim()
            if (content.isEmpty()) {
                ToastUtils.showToast("请填写内容")
                return@setOnClickListener
            }
            // A fresh Intent carries only the result extra back to the caller, which reads it
            // under the "content" key.
            val intent = Intent()
            intent.putExtra("content", content)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    private fun initData() {
    }

    private fun initView() {
    }


}
