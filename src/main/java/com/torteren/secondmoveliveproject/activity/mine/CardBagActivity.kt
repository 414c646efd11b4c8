/*
 * Shows the signed-in user's free call time and chat coupon counts, both read from UserSession,
 * and caps each display at "99+". A back button closes the screen and a second button opens
 * FreeTimeCallActivity. The binding is set at the start of onCreate, before the title bar, the
 * listeners or the counters use it.
 */
package com.torteren.secondmoveliveproject.activity.mine

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.torteren.secondmoveliveproject.base.BaseActivityNew
import com.torteren.secondmoveliveproject.databinding.CardBagBinding
import com.torteren.secondmoveliveproject.utils.user.UserSession

class CardBagActivity : BaseActivityNew() {

    private var binding: CardBagBinding? = null

    /**
     * Throws if called before onCreate has called setBinding, so initListener and any other caller
     * must run after inflation.
     */
    fun getBinding(): CardBagBinding {
        return binding ?: throw UninitializedPropertyAccessException("lateinit property binding has not been initialized")
    }
    fun setBinding(binding: CardBagBinding) {
        this.binding = binding
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setBinding(CardBagBinding.inflate(layoutInflater))
        setContentView(getBinding().getRoot())
        initTitleBar(getBinding().titleBar)

        initListener()

        val freetime = UserSession.getUserInfo(this).data.freetime
        val chatCoupons = UserSession.getUserInfo(this).data.chatCoupons

        // Only values above 99 are capped: 100 shows "99+", while 99 shows "99", and 0 shows "0".
        getBinding().tvFreeTime.text =
            if ( freetime > 99) "99+"
            else freetime.toString()

        getBinding().tvChatCoupons.text = if (chatCoupons > 99) "99+" else chatCoupons.toString()
    }

    fun initListener() {
        getBinding().ivBack.setOnClickListener {
            finish()
        }

        // 去使用免费时长
        getBinding().btnFreeTime.setOnClickListener {
            startActivity(Intent(this, FreeTimeCallActivity::class.java))
        }
    }

    val viewCache = mutableMapOf<Int, View>()
}
