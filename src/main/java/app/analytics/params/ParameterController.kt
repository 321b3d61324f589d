/*
 * Answers parameter requests from JavaScript running in the JsEngine, which the controller
 * registers itself with under the name HYPRRequestParamListener. Each callback-style method
 * launches a coroutine in the controller's scope, reads JSON from one or more parameter
 * collectors, and evaluates a call to the named callback with the quoted arguments and that JSON.
 * getIsLowPowerEnabled instead returns its value directly.
 */
package app.analytics.params

import app.js.JsEngine
import app.js.JsInterfaceRegistrar
import app.power.PowerSaveModeListener
import app.util.JsHelpers
import app.vast.VastCache
import app.vast.VastCacheStore
import android.annotation.SuppressLint
import android.webkit.JavascriptInterface
import com.hyprmx.android.sdk.model.ParameterCollectorIf
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import org.json.JSONObject
import kotlin.coroutines.CoroutineContext

@SuppressLint("AddJavascriptInterface")
class ParameterController(
    private val jsEngine: JsEngine,
    private val baseParameters: ParameterCollectorIf,
    private val vastParameters: ParameterCollectorIf,
    private val preloadedMraidParameters: ParameterCollectorIf,
    private val preloadedVastCache: VastCache,
    private val powerSaveModeListener: PowerSaveModeListener,
    scope: CoroutineScope
) : ParameterProvider, CoroutineScope {

    /**
     * Launched coroutines inherit the supplied scope's context, so cancelling that scope also
     * drops any callbacks still pending.
     */
    private val scope = scope + CoroutineName("ParameterControllerImpl")
    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * The cast requires jsEngine to also implement JsInterfaceRegistrar, or construction fails
     * with ClassCastException.
     */
    init {
        (jsEngine as JsInterfaceRegistrar).registerInterface(this, "HYPRRequestParamListener")
    }

    override suspend fun getMraidParams(): JSONObject {
        return preloadedMraidParameters.getParameters()
    }

    override suspend fun getVastParams(placement: String?): JSONObject {
        // A null or empty placement uses the general VAST collector; otherwise the placement keys
        // a lookup in the preloaded cache, which must be a VastCacheStore.
        return if (placement.isNullOrEmpty()) vastParameters.getParameters() else (preloadedVastCache as VastCacheStore)[placement]
    }

    @JavascriptInterface
    fun getCacheParams(context: String, placementType: String?, callback: String) {
        launch {
            // Both VAST and MRAID parameters are merged into one fresh object, so the callback
            // receives a single parameter set.
            val params = JSONObject().apply {
                JsHelpers.merge(this, getVastParams(placementType))
                JsHelpers.merge(this, getMraidParams())
            }
            println(getVastParams(placementType).toString())
            println(getMraidParams().toString())
            // Only the context is quoted; callback is inserted verbatim and params as JSON text,
            // e.g. callback "cb" and context "a" give cb("a", {...}).
            val evaluationString = "$callback(${JSONObject.quote(context)}, $params)"
            JsHelpers.evaluate(jsEngine, evaluationString)
        }
    }

    @JavascriptInterface
    fun getCatalogFrameParams(placementName: String, callback: String) {
        launch {
            val params = baseParameters.getParameters()
            val evaluationString = "$callback(${JSONObject.quote(placementName)}, $params)"
            JsHelpers.evaluate(jsEngine, evaluationString)
        }
    }

    @JavascriptInterface
    fun getErrorParams(errorAsString: String, callback: String) {
        launch {
            val params = baseParameters.getParameters()
            val evaluationString = "$callback(${JSONObject.quote(errorAsString)}, $params)"
            JsHelpers.evaluate(jsEngine, evaluationString)
        }
    }

    @JavascriptInterface
    fun getIsLowPowerEnabled(): Boolean {
        return powerSaveModeListener.isLowPowerEnabled()
    }

    @JavascriptInterface
    fun getTrackingParams(placement: String, trackingURL: String, callback: String) {
        launch {
            val params = baseParameters.getParameters()
            // Both placement and tracking URL are quoted as string literals before the params.
            val evaluationString = "$callback(${JSONObject.quote(placement)}, ${JSONObject.quote(trackingURL)}, $params)"
            JsHelpers.evaluate(jsEngine, evaluationString)
        }
    }
}
