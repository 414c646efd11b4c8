/*
 * Hosts a minimal BaseFragment2 subclass in the post screen to check the base's hooks and helpers.
 * Adding it with commitNow runs initView, initListener and initData in that order before the call
 * returns. applyStatusBarPadding sets the top padding to the status-bar height and keeps the other
 * sides. Calling it a second time does not add the height again. showLoading and hideLoading show
 * and hide a dialog, and getUserData returns the logged-in user 7.
 */
package com.torteren.secondmoveliveproject.base

import com.torteren.secondmoveliveproject.ServerRule
import android.widget.FrameLayout
import com.torteren.secondmoveliveproject.activity.DynamicDetailsActivity
import com.torteren.secondmoveliveproject.utils.StatusBarUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The fragment base's order of set-up, status-bar padding, loading dialog and user. */
@RunWith(RobolectricTestRunner::class)
class BaseFragment2Test {
    @get:Rule val server = ServerRule() // the host activity loads a post; the user is 7

    /**
     * Records the init hooks in the order they run and gives the test a way to call the padding
     * helper on its own root.
     */
    class Probe : BaseFragment2() {
        val calls = ArrayList<String>()
        override fun onCreateView(i: android.view.LayoutInflater, c: android.view.ViewGroup?, s: android.os.Bundle?) =
            FrameLayout(requireContext()).apply { setPadding(1, 2, 3, 4) }
        override fun initView() { calls.add("view") }
        override fun initListener() { calls.add("listener") }
        override fun initData() { calls.add("data") }
        fun pad() = applyStatusBarPadding(requireView() as FrameLayout)
    }

    @Test
    fun setsUpInOrderPadsAndShowsLoading() {
        val activity = Robolectric.buildActivity(DynamicDetailsActivity::class.java).setup().get()
        val probe = Probe()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, probe).commitNow()
        assertEquals(listOf("view", "listener", "data"), probe.calls)

        probe.pad()
        // Called twice so the assertion below proves the top padding is one status-bar height, not
        // two.
        probe.pad()
        val v = probe.requireView()
        assertEquals(listOf(1, StatusBarUtils.getStatusBarHeight(activity), 3, 4),
            listOf(v.paddingLeft, v.paddingTop, v.paddingRight, v.paddingBottom))

        probe.showLoading()
        // The loading dialog is the latest dialog Robolectric saw.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        probe.hideLoading()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        assertEquals(7, probe.getUserData().id)
    }
}
