/*
 * OK action for FailDialog; the empty body adds no work.
 */
package com.galrizo.ui.dashboard.activity

object FailOkClick : (Int) -> Unit {
    override fun invoke(dialogPosition: Int) {

    }


}
