package com.torteren.secondmoveliveproject.dialog

import android.app.Dialog
import androidx.appcompat.app.AppCompatActivity
import java.util.Calendar

/**
 * A date picker. The builder's selected year, month (1-12) and day are each given minus one; the
 * latest date that may be picked is given as it is.
 */
class DatePickerDialog {

    class DatePickerBuilder(private val context: AppCompatActivity) {
        private var listener: DatePickerListener? = null
        private var year = 0
        private var month = 0
        private var day = 0
        private val max = Calendar.getInstance()

        fun setListener(listener: DatePickerListener) = apply { this.listener = listener }

        fun setSelectYear(year: Int) = apply { this.year = year }

        fun setSelectMonth(month: Int) = apply { this.month = month }

        fun setSelectDay(day: Int) = apply { this.day = day }

        fun setMaxYear(year: Int) = max.set(Calendar.YEAR, year)

        fun setMaxMonth(month: Int) = max.set(Calendar.MONTH, month - 1)

        fun setMaxDay(day: Int) = max.set(Calendar.DAY_OF_MONTH, day)

        fun create(): Dialog {
            val dialog = android.app.DatePickerDialog(context, { _, y, m, d ->
                listener?.onDateSelected(intArrayOf(y, m + 1, d))
            }, year + 1, month, day + 1)
            dialog.datePicker.maxDate = max.timeInMillis
            dialog.setOnCancelListener { listener?.onCancel() }
            return dialog
        }
    }

    interface DatePickerListener {
        /** dates: year, month (1-12), day. */
        fun onDateSelected(dates: IntArray)

        fun onCancel()
    }
}
