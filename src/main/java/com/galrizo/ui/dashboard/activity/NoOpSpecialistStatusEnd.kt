/*
 * Callback with an empty body, used where a specialist-status end hook needs no action.
 */
package com.galrizo.ui.dashboard.activity

internal class NoOpSpecialistStatusEnd : () -> Unit {
    override fun invoke() {}
}
