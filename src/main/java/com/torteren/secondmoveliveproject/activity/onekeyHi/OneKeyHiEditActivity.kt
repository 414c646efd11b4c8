package com.torteren.secondmoveliveproject.activity.onekeyHi

import android.content.Intent
import android.os.Bundle
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.databinding.ActivityOneKeyHiEditBinding
import com.torteren.secondmoveliveproject.fragment.onekeyhi.OneKeyHiFragment

/**
 * Edits the greetings of the menu in "select_menu" (0 text, 1 voice, 2 image; 1 when absent): the
 * voice menu shows the user's voice greetings, the text menu opens the text editor in its place.
 */
class OneKeyHiEditActivity : BaseActivityNew() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityOneKeyHiEditBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initTitleBar(binding.layoutTitle)
        binding.ivBack.setOnClickListener { finish() }

        when (intent.getIntExtra("select_menu", 1)) {
            0 -> {
                startActivity(Intent(this, OneKeyTextEditActivity::class.java))
                finish()
            }
            1 -> if (savedInstanceState == null) {
                supportFragmentManager.beginTransaction().add(R.id.fl_content, OneKeyHiFragment()).commit()
            }
        }
    }
}
