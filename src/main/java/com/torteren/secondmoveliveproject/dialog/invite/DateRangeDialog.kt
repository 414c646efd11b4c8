/*
 * Lets the user pick a start and end date, then submits both through its own InviteViewModel. Each
 * date row opens a DatePickerDialog that writes the picked date as text into that row's TextView.
 * Submit reads those texts back, so the labels are the only store of the chosen range. The dialog
 * closes only when the submit result has code 0, and the result message is shown as a toast either
 * way.
 */
package com.torteren.secondmoveliveproject.dialog.invite

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.torteren.secondmoveliveproject.bean.WrapperBean
import com.torteren.secondmoveliveproject.databinding.DateRangeBinding
import com.torteren.secondmoveliveproject.dialog.DatePickerDialog
import com.torteren.secondmoveliveproject.dialog.DialogUtils
import com.torteren.secondmoveliveproject.utils.DateUtil
import com.torteren.secondmoveliveproject.utils.ToastUtils
import com.torteren.secondmoveliveproject.viewmodel.InviteViewModel

class DateRangeDialog(private val context: AppCompatActivity) {
    
    private val binding = DateRangeBinding.inflate(context.layoutInflater)
    val dialog = DialogUtils.createDialog(binding.root)
    
    private val viewModel = InviteViewModel()
    
    init {
        // Registered in init so results are handled for the dialog's whole lifetime; the !! makes
        // a null result throw rather than be skipped.
        viewModel.dateRangeResult().observe { onSubmitResult(it!!) }
        binding.ivClose.setOnClickListener { onCloseClick(it) }
        binding.llStartTime.setOnClickListener { onStartTimeClick(it) }
        binding.llEndTime.setOnClickListener { onEndTimeClick(it) }
        binding.tvConfirm.setOnClickListener { onSubmitClick(it) }
    }
    
    private fun onSubmitResult(bean: WrapperBean) {
        if (bean.code == 0) {
            dialog.dismiss()
        }
        ToastUtils.showToast(bean.msg)
    }
    
    private fun onCloseClick(v: android.view.View) {
        dialog.dismiss()
    }
    
    private fun onStartTimeClick(v: android.view.View) {
        // Both pickers open at today's date, not at a date already chosen in that row.
        val date = DateUtil.getDateForString(DateUtil.getToday())
        showDatePicker(date, binding.tvStartTime)
    }
    
    private fun onEndTimeClick(v: android.view.View) {
        val date = DateUtil.getDateForString(DateUtil.getToday())
        showDatePicker(date, binding.tvEndTime)
    }
    
    private fun onSubmitClick(v: android.view.View) {
        // Empty text means the row was never picked, since only the picker callback fills these
        // labels.
        val startTime = binding.tvStartTime.text.toString().trim()
        val endTime = binding.tvEndTime.text.toString().trim()
        
        if (startTime.isEmpty()) {
            ToastUtils.showToast("请选择开始时间")
            return
        }
        
        if (endTime.isEmpty()) {
            ToastUtils.showToast("请选择结束时间")
            return
        }
        
        viewModel.submitDateRange(startTime, endTime)
    }
    
    private fun showDatePicker(date: List<Int>, view: TextView) {
        val builder = DatePickerDialog.DatePickerBuilder(context)
        builder.setListener(object : DatePickerDialog.DatePickerListener {
            // dates is read as year, month and day at indexes 0 to 2, and the text written here is
            // exactly what onSubmitClick later reads back and submits.
            override fun onDateSelected(dates: IntArray) {
                // Month and day are zero-padded to two digits
                view.setText("${dates[0]}-${if (dates[1] > 9) dates[1].toString() else "0" + dates[1]}-${if (dates[2] > 9) dates[2].toString() else "0" + dates[2]}")
            }
            
            // Cancelling leaves the row's current text unchanged.
            override fun onCancel() {
            }
        }).setSelectYear(date[0] - 1).setSelectMonth(date[1] - 1).setSelectDay(date[2] - 1)
        // The maximum year, month and day are all taken from today's date as given by DateUtil.
        builder.setMaxYear(DateUtil.getYear())
        builder.setMaxMonth(DateUtil.getDateForString(DateUtil.getToday())[1])
        builder.setMaxDay(DateUtil.getDateForString(DateUtil.getToday())[2])
        builder.create().show()
    }
}
