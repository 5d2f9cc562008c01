/*
 * Waiting-room payload: a list of queue entries plus a session ID, Serializable so it can be
 * passed through Java serialization.
 */
package com.galrizo.ui.bookappointment.model.response.waiting

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Response(
    @SerializedName("WaitingRoom") var waitingRoom: List<WaitingRoom>,
    @SerializedName("SessionID") var SessionID: String
) : Serializable
