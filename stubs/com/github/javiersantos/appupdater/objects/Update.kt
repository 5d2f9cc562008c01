/*
 * Stand-in for AppUpdater's Update: what the stand-in store offers (see AppUpdaterUtils.kt).
 */
package com.github.javiersantos.appupdater.objects

import java.net.URL

class Update(val releaseNotes: String, val urlToDownload: URL)
