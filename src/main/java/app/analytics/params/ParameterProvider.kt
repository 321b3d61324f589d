package app.analytics.params

import org.json.JSONObject

/** Request parameters for MRAID and VAST ads. */
interface ParameterProvider {
    suspend fun getMraidParams(): JSONObject

    /** With no placement, the general VAST parameters; otherwise those preloaded for it. */
    suspend fun getVastParams(placement: String?): JSONObject
}
