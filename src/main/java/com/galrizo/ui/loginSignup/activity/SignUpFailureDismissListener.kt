package com.galrizo.ui.loginSignup.activity

/**
 * Stateless singleton reused by every sign-up failure dialog. Its argument is ignored.
 */
internal object SignUpFailureDismissListener : (Int) -> Unit {
    // No action on click.
    override fun invoke(which: Int) {}
}
