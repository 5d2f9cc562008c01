/*
 * Stand-in for AppUpdater's UpdateFrom: which store to ask (see AppUpdaterUtils.kt).
 */
package com.github.javiersantos.appupdater.enums

enum class UpdateFrom { GOOGLE_PLAY }
