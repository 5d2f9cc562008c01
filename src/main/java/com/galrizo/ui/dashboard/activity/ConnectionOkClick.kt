/*
 * Stateless OK action, reused by ConnectionDialog and SpecialistStatusMessageDialog; its body does
 * nothing.
 */
package com.galrizo.ui.dashboard.activity

object ConnectionOkClick : (Int) -> Unit {
    override fun invoke(dialogPosition: Int) {

    }


}
