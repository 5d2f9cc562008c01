/*
 * Stand-in for AppUpdater's AppUpdaterError: why an update check failed (see AppUpdaterUtils.kt).
 */
package com.github.javiersantos.appupdater.enums

enum class AppUpdaterError { STORE_NOT_REACHED }
