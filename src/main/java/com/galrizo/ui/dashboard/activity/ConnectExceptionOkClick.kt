/*
 * Stateless OK-button action for ConnectExceptionDialog; its body does nothing.
 */
package com.galrizo.ui.dashboard.activity

object ConnectExceptionOkClick : (Int) -> Unit {
    override fun invoke(dialogPosition: Int) {


    }


}
