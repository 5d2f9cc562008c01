package unnamed

import android.content.Context
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object Network {

    /**
     * Runs on the main thread: doOnStart, then the call's result to success or its exception, as
     * thrown, to failure, then doOnEnd.
     */
    fun <T> request(
        activity: Context,
        networkCall: Deferred<T>,
        success: (T) -> Unit,
        failure: (Throwable) -> Unit,
        doOnStart: () -> Unit,
        doOnEnd: () -> Unit
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            doOnStart()
            val result = try {
                networkCall.await()
            } catch (e: Exception) {
                failure(e)
                doOnEnd()
                return@launch
            }
            success(result)
            doOnEnd()
        }
    }
}
