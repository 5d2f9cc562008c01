package com.galrizo.ui.loginSignup.activity

/**
 * Stateless singleton reused by each unknown-host dialog. Its argument is ignored.
 */
internal object LoginHostDismissListener : (Int) -> Unit {
    // No action on click.
    override fun invoke(which: Int) {}
}
