package unnamed

import com.galrizo.service.ApiService
import com.galrizo.utils.AppConstants
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiProvider {
    private val apis = HashMap<String, ApiService>()

    /** The server's base URL: the JVM system property galrizo.baseUrl, else AppConstants.BASE_URL. */
    fun baseUrl(): String = System.getProperty("galrizo.baseUrl") ?: AppConstants.BASE_URL

    /** One ApiService (one Retrofit and HTTP client) per base URL. */
    fun provideApi(): ApiService = synchronized(apis) {
        apis.getOrPut(baseUrl()) {
            Retrofit.Builder()
                .baseUrl(baseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(CoroutineCallAdapterFactory())
                .build()
                .create(ApiService::class.java)
        }
    }
}
