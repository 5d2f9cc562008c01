package com.galrizo.ui.loginSignup.activity

/**
 * Stateless singleton reused by each connection dialog. Its argument is ignored.
 */
internal object LoginConnectDismissListener : (Int) -> Unit {
    // No action on click.
    override fun invoke(which: Int) {}
}
