/*
 * Shows CircleStatsFragment and CircleSignInFragment in a CircleSignInActivity with a
 * CircleSignInInfoBean argument, and checks the texts, visibilities and progress they show. The
 * stored user's sex decides which of woManDia and manDia appears as the reward. It also checks
 * that the signed card opens the sign-in page with the same bean.
 */
package com.torteren.secondmoveliveproject.fragment.circle

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.torteren.secondmoveliveproject.R
import com.torteren.secondmoveliveproject.activity.circle.CircleSignInActivity
import com.torteren.secondmoveliveproject.bean.circle.CircleSignInInfoBean
import com.torteren.secondmoveliveproject.utils.user.UserSession
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Owner's sign-in statistics, member sign-in card, opening the sign-in page. */
@RunWith(RobolectricTestRunner::class)
class CircleSignInFragmentsTest {

    /**
     * Saves user 7 with the given sex before the fragment is added, so the stored user is in place
     * when the fragment builds its view. The bean is passed under the "data" argument.
     */
    private fun show(fragment: Fragment, info: CircleSignInInfoBean, sex: Int): View {
        UserSession.saveUserInfoJson(RuntimeEnvironment.getApplication(), """{"data":{"id":7,"sex":$sex}}""")
        fragment.arguments = Bundle().apply { putSerializable("data", info) }
        val host = Robolectric.buildActivity(CircleSignInActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment.requireView()
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun statsShowCountsRewardBySexAndDiamondProgress() {
        val info = CircleSignInInfoBean().apply {
            taskType = 3; visitNum = 4; signinNum = 5; onlineNum = 6
            surplusDia = 30; receiveDia = 70; woManDia = 8; manDia = 9
        }
        // With sex 2 the reward shows woManDia, 8, and taskType 3 shows 发布语音帖子.
        val v = show(CircleStatsFragment(), info, sex = 2)
        assertEquals("发布语音帖子", v.text(R.id.tv_task))
        assertEquals(listOf("4", "5", "6", "30", "8"),
            listOf(R.id.tv_visit_num, R.id.tv_signin_num, R.id.tv_online_num, R.id.tv_surplus_dia, R.id.tv_reward_dia).map { v.text(it) })
        val bar = v.findViewById<ProgressBar>(R.id.progress_dia)
        // In this data surplusDia 30 plus receiveDia 70 is 100, the bar's max, and the progress
        // equals surplusDia.
        assertEquals(100, bar.max)
        assertEquals(30, bar.progress)
    }

    @Test
    fun signedCardShowsTaskAndOpensSignInPage_unsignedShowsTime() {
        val signed = CircleSignInInfoBean().apply { isSign = 1; taskType = 1; woManDia = 8; manDia = 9 }
        // With sex 1 the reward shows manDia, 9, and taskType 1 shows 发布图文帖子.
        val v = show(CircleSignInFragment(), signed, sex = 1)
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.layout_signed).visibility)
        assertEquals(View.GONE, v.findViewById<View>(R.id.layout_unsigned).visibility)
        assertEquals("发布图文帖子", v.text(R.id.tv_task))
        assertEquals("9", v.text(R.id.tv_reward_dia))
        v.findViewById<View>(R.id.iv_bg).performClick()
        // Clicking the card opens CircleSignInActivity with the bean under "signInData", still
        // marked isSign 1.
        val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(CircleSignInActivity::class.java.name, next.component!!.className)
        assertEquals(1, (next.getSerializableExtra("signInData") as CircleSignInInfoBean).isSign)

        val unsigned = CircleSignInInfoBean().apply { isSign = 0; updateTime = "2026-12-16 08:30" }
        val u = show(CircleSignInFragment(), unsigned, sex = 1)
        assertEquals(View.GONE, u.findViewById<View>(R.id.layout_signed).visibility)
        assertEquals(View.VISIBLE, u.findViewById<View>(R.id.layout_unsigned).visibility)
        // An unsigned card hides the signed layout and shows only the hours and minutes of
        // updateTime as its sign time.
        assertEquals("08:30", u.text(R.id.tv_sign_time))
    }
}
