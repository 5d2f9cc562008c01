/*
 * Dialog button listener that only dismisses the dialog it belongs to.
 */
package com.galrizo.ui.liveMeeting.fragments

import android.content.DialogInterface

object DismissClickListener : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        di.dismiss()
    }
}
