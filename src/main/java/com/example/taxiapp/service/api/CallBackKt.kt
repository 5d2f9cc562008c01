package com.example.taxiapp.service.api

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A retrofit Callback filled in either way: with the onSuccess { body } / onError { text } blocks,
 * or by assigning onResponse / onFailure, which then take the reply or the failure whole.
 */
class CallBackKt<T> : Callback<T> {
    var onResponse: ((Response<T>) -> Unit)? = null
    var onFailure: ((Throwable?) -> Unit)? = null
    private var success: ((T) -> Unit)? = null
    private var error: ((String) -> Unit)? = null

    fun onSuccess(block: (T) -> Unit) {
        success = block
    }

    fun onError(block: (String) -> Unit) {
        error = block
    }

    override fun onResponse(call: Call<T>, response: Response<T>) {
        onResponse?.let { return it(response) }
        val body = response.body()
        if (response.isSuccessful && body != null) {
            success?.invoke(body)
        } else {
            error?.invoke(response.errorBody()?.string() ?: response.message())
        }
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
        onFailure?.let { return it(t) }
        error?.invoke(t.message ?: t.toString())
    }
}
