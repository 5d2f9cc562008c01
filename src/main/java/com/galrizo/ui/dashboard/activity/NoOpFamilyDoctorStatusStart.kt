/*
 * A singleton () -> Unit whose invoke does nothing, usable as a start callback.
 */
package com.galrizo.ui.dashboard.activity

object NoOpFamilyDoctorStatusStart : () -> Unit {
    override fun invoke() {

    }
}
