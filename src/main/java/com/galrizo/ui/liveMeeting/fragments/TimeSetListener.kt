/*
 * Completes a date-then-time pick: it writes the chosen date and time into the fragment's shared
 * Calendar and shows the result in the dialog's date field.
 */
package com.galrizo.ui.liveMeeting.fragments

import android.app.TimePickerDialog
import android.widget.TimePicker

import com.galrizo.R
import com.google.android.material.textfield.TextInputEditText

import java.text.SimpleDateFormat
import java.util.Locale

class TimeSetListener(val dateListener: DateSetListener, val year: Int, val monthOfYear: Int, val dayOfMonth: Int):TimePickerDialog.OnTimeSetListener {
    override fun onTimeSet(picker: TimePicker?, hourOfDay: Int, minute: Int) {
        dateListener.outer.outer.outer.cal.set(year, monthOfYear, dayOfMonth, hourOfDay, minute)
        // Calendar months are zero-based, so monthOfYear 2 with day 5 at 9:07 renders as
        // 05/03/<year> 09:07; Locale.US keeps the digits ASCII.
        val sdf = SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US)
        val strDate = sdf.format(dateListener.outer.outer.outer.cal.time)
        dateListener.outer.dialog.findViewById<TextInputEditText>(R.id.edtDate).setText(strDate)
    }
}
