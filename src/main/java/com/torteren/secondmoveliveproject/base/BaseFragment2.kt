/*
 * Base fragment that runs the subclass setup hooks once the view exists. It also offers shared
 * helpers for status bar padding, a loading dialog and the session's user data. Subclasses supply
 * initView, initListener and initData.
 */
package com.torteren.secondmoveliveproject.base

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.torteren.secondmoveliveproject.bean.MinePersonalBean
import com.torteren.secondmoveliveproject.dialog.LoadingDialog
import com.torteren.secondmoveliveproject.utils.StatusBarUtils
import com.torteren.secondmoveliveproject.utils.user.UserSession

abstract class BaseFragment2 : Fragment() {

    private val TAG: String = javaClass.simpleName

    private var mLoading: LoadingDialog? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These run in this fixed order, so listeners can rely on views already being set up, and
        // data loading starts after both.
        initView()
        initListener()
        initData()

    }

    abstract fun initView()

    abstract fun initListener()

    abstract fun initData()

    /**
     * Empty hook for subclasses; nothing here calls it.
     */
    open fun clearViews() {}





    /**
     * 用于给顶部padding的方法
     * @param vg 要给padding的布局
     */
    protected fun applyStatusBarPadding(vg: ViewGroup) {
        // Sets the top padding rather than adding to it, so repeated calls don't stack status bar
        // heights. The other sides keep their current values.
        vg.setPadding(
            vg.paddingLeft,
            StatusBarUtils.getStatusBarHeight(requireActivity()),
            vg.paddingRight,
            vg.paddingBottom
        )
    }

    fun showLoading() {
        // One LoadingDialog is created on first use and reused afterwards. hideLoading does
        // nothing if showLoading never ran.
        if (mLoading == null) {
            mLoading = LoadingDialog(requireContext())
        }
        mLoading?.showLoadingDialog()
    }

    fun hideLoading() {
        mLoading?.dismissLoadingDialog()
    }

    /**
     * 获取用户信息
     */
    fun getUserData(): MinePersonalBean.DataBean {
        return UserSession.getUserBean(requireContext()).data
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

}
