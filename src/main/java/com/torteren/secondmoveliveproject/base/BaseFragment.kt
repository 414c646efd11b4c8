package com.torteren.secondmoveliveproject.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import butterknife.ButterKnife
import butterknife.Unbinder
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.DaoManager
import com.torteren.secondmoveliveproject.SqlitUtils.sqlitbean.UserDataBean
import com.torteren.secondmoveliveproject.utils.user.UserSession

/**
 * A fragment built from a layout: the view of getLayoutId() is bound with ButterKnife, then
 * initView and initData run. userDataBean is the logged-in user's row of the local database.
 */
abstract class BaseFragment : Fragment() {

    @JvmField
    protected var userDataBean: UserDataBean? = null

    private var unbinder: Unbinder? = null

    protected abstract fun getLayoutId(): Int

    protected open fun initView() {}

    protected open fun initData() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(getLayoutId(), container, false)
        unbinder = ButterKnife.bind(this, view)
        userDataBean = DaoManager.getInstance(requireContext(), "USER_DATA_BEAN").userDataBeanDao
            .load(UserSession.getUserInfo(requireContext()).data.id.toLong())
        initView()
        initData()
        return view
    }

    /** Nothing in this base shows a loading dialog, so there is none to hide. */
    fun hideLoading() {}

    override fun onDestroyView() {
        super.onDestroyView()
        unbinder?.unbind()
    }
}
