package com.galrizo.ui.loginSignup.activity

/**
 * Stateless singleton reused by each fallback dialog. Its argument is ignored.
 */
internal object LoginFailDismissListener : (Int) -> Unit {
    // No action on click.
    override fun invoke(which: Int) {}
}
