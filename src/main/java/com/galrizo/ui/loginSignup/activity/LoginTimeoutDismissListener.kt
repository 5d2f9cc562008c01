package com.galrizo.ui.loginSignup.activity

/**
 * Stateless singleton reused by each timeout dialog. Its argument is ignored.
 */
internal object LoginTimeoutDismissListener : (Int) -> Unit {
    // No action on click.
    override fun invoke(which: Int) {}
}
