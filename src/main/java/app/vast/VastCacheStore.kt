package app.vast

import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

/** In-memory VastCache, filled by the preloader and read from any thread. */
class VastCacheStore : VastCache {

    private val params = ConcurrentHashMap<String, JSONObject>()

    /** The parameters preloaded for placement; an empty object when none. */
    operator fun get(placement: String): JSONObject = params[placement] ?: JSONObject()

    fun put(placement: String, params: JSONObject) {
        this.params[placement] = params
    }
}
