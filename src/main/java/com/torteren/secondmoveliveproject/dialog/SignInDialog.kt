/*
 * Shows the user's sign-in streak and a grid of daily entries, and sends the sign-in request when
 * the button is tapped. The presenter's result decides what happens next. Code 0 opens
 * SignInResultDialog with the reward data and closes this dialog, and any other code shows the
 * message as a toast.
 */
package com.torteren.secondmoveliveproject.dialog

import android.app.AlertDialog
import android.text.Html
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import com.torteren.secondmoveliveproject.adapter.SignDayAdapter
import com.torteren.secondmoveliveproject.bean.SignBean
import com.torteren.secondmoveliveproject.databinding.SignInDialog2Binding
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.torteren.secondmoveliveproject.viewmodel.SignInPresenter

class SignInDialog(context: FragmentActivity, signBean: SignBean.DataBean) {

    private val activity: FragmentActivity = context
    private val binding: SignInDialog2Binding = SignInDialog2Binding.inflate(context.layoutInflater)
    val dialog: AlertDialog = DialogUtils.createDialog(activity, binding.root, 20, false)
    private val presenter: SignInPresenter = SignInPresenter()

    private val adapter: SignDayAdapter

    init {

        binding.ivClose.setOnClickListener { dialog.dismiss() }
        // Renders the streak count in a highlighted font color through HTML.
        binding.tvSignDays.text = Html.fromHtml("<html>已连续签到<font color='#FFE311'>${signBean.onDay}</font>天</html>")
        adapter = SignDayAdapter(signBean.list as ArrayList<SignBean.DataBean.ListBean>)
        // The adapter also receives the streak count alongside the day list.
        adapter.setOnDay(signBean.onDay)
        binding.rvSignDays.adapter = adapter
        val layoutManager = GridLayoutManager(activity, 4)
        binding.rvSignDays.layoutManager = layoutManager

        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // In the 4-column grid, item 5 takes two columns. Row two then holds items 4, 5
                // and 6 (1 + 2 + 1 spans), and item 7 starts row three.
                if (position == 5) return 2
                return 1
            }
        }

        binding.btnSign.setOnClickListener { presenter.requestSign() }
        presenter.getSignResult().observe { bean ->
            if (bean.code == 0) {
                SignInResultDialog(activity, bean.data).dialog.show()
                dialog.dismiss()
            } else {
                ToastUtils.showToast(bean.msg)
            }
        }
    }

}
