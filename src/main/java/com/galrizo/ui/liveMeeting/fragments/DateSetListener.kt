package com.galrizo.ui.liveMeeting.fragments

import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.view.View
import android.widget.DatePicker

import java.util.Calendar

/**
 * The guest dialog's date field: opens the date picker at the fragment's cal, no earlier than today.
 */
class DateClickListener(val outer: GuestDialogListener, val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        val cal = outer.outer.cal
        val dial = DatePickerDialog(outer.outer.requireActivity(), DateSetListener(this),
                cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH))
        dial.datePicker.minDate = Calendar.getInstance().timeInMillis - 1000
        dial.show()
    }
}

/**
 * A picked date opens the time picker; TimeSetListener writes date and time into cal and the field.
 */
class DateSetListener(val outer: DateClickListener) : DatePickerDialog.OnDateSetListener {
    override fun onDateSet(view: DatePicker?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        val cal = outer.outer.outer.cal
        TimePickerDialog(outer.outer.outer.requireActivity(), TimeSetListener(this, year, monthOfYear, dayOfMonth),
                cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), false).show()
    }
}
