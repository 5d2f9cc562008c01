/*
 * Callback with an empty body, used where a specialist-status start hook needs no action.
 */
package com.galrizo.ui.dashboard.activity

internal class NoOpSpecialistStatusStart : () -> Unit {
    override fun invoke() {}
}
