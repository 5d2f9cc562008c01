package unnamed

import com.galrizo.service.ApiService
import com.galrizo.utils.AppConstants
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object ApiProvider {
    private val retrofits = HashMap<String, Retrofit>()

    /** The server's base URL: the JVM system property galrizo.baseUrl, else AppConstants.BASE_URL. */
    fun baseUrl(): String = System.getProperty("galrizo.baseUrl") ?: AppConstants.BASE_URL

    fun provideApi(): ApiService {
        val retrofit = synchronized(retrofits) {
            retrofits.getOrPut(baseUrl()) {
                val client = OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build()
                Retrofit.Builder()
                    .baseUrl(baseUrl())
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(CoroutineCallAdapterFactory())
                    .build()
            }
        }
        return retrofit.create(ApiService::class.java)
    }
}
