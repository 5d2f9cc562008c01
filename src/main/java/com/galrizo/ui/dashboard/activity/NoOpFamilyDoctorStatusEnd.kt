/*
 * A singleton () -> Unit whose invoke does nothing, usable as an end callback.
 */
package com.galrizo.ui.dashboard.activity

object NoOpFamilyDoctorStatusEnd: () -> Unit{
    override fun invoke() {

    }
}
