/*
 * Tests UserSession's round trip through SharedPreferences. The user JSON is saved and read back
 * through the getters, then cleared, then a bean is saved and its JSON checked, and finally a
 * token stored under "user_token" is read back.
 */
package com.torteren.secondmoveliveproject.utils.user

import com.spg.common.CommonConfig
import com.tencent.RxRetrofitHttp.shardpreferences.SharedPreferencesUtils
import com.torteren.secondmoveliveproject.bean.MinePersonalBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Robolectric supplies the application context that the SharedPreferences calls need.
 */
@RunWith(RobolectricTestRunner::class)
class UserSessionTest {
    private val ctx = RuntimeEnvironment.getApplication()

    @Test
    fun storesReadsAndClearsTheSession() {
        // Saving the JSON also copies meiyankeyTanPu into CommonConfig.beautyKey.
        UserSession.saveUserInfoJson(ctx, """{"data":{"id":3,"inviteUrl":"inv","minGroupUrl":"grp","meiyankeyTanPu":"key"}}""")
        assertEquals("key", CommonConfig.beautyKey)
        assertEquals("inv", UserSession.getInviteUrl())
        assertEquals("grp", UserSession.getMinGroupUrl())
        // getUserBean parses the saved JSON back into a bean, with the id 3 from the saved data.
        assertEquals(3, UserSession.getUserBean(ctx).data.id)

        UserSession.clearUserInfo(ctx)
        // After a clear, getUserInfo still returns a bean, only with null data.
        assertNull(UserSession.getUserInfo(ctx).data)
        assertNull(UserSession.getInviteUrl())
        assertNull(UserSession.getMinGroupUrl())

        UserSession.saveUserInfo(ctx, MinePersonalBean().apply { data = MinePersonalBean.DataBean().apply { id = 5 } })
        // saveUserInfo stores the bean as JSON under "user_info".
        assertTrue(SharedPreferencesUtils.getString(ctx, "user_info", "").contains("\"id\":5"))

        SharedPreferencesUtils.saveString(ctx, "user_token", "tok")
        // getUserToken takes no context, yet reads the value saved under "user_token".
        assertEquals("tok", UserSession.getUserToken())
    }
}
