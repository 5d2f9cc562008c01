package com.galrizo.ui.loginSignup.activity

/**
 * Stateless singleton for sign-up error dialogs. Its int argument is ignored.
 */
internal object SignUpErrorDismissListener : (Int) -> Unit {
    // No action on click.
    override fun invoke(which: Int) {}
}
