/*
 * Stateless OK action for TimeoutDialog; its body performs nothing.
 */
package com.galrizo.ui.dashboard.activity

object TimeoutOkClick : (Int) -> Unit {
    override fun invoke(dialogPosition: Int) {

    }


}
