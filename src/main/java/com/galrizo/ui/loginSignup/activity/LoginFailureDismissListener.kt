package com.galrizo.ui.loginSignup.activity

/**
 * Stateless singleton shared by every login failure dialog. Its int argument is ignored.
 */
internal object LoginFailureDismissListener : (Int) -> Unit {
    // No action on click.
    override fun invoke(which: Int) {}
}
