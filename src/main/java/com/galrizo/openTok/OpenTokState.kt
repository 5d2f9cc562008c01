package com.galrizo.openTok

import com.opentok.android.Session
import java.io.Serializable

/** An OpenTok session and whether it has been built; travels with a doctor item. */
class OpenTokState : Serializable {
    var initialized = false

    @Transient
    lateinit var s: Session
}
