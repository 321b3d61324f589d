package app.util

import app.js.JsEngine
import org.json.JSONObject

object JsHelpers {

    /** Copies every key of source into target, replacing values already there. */
    fun merge(target: JSONObject, source: JSONObject) {
        for (key in source.keys()) {
            target.put(key, source.get(key))
        }
    }

    fun evaluate(jsEngine: JsEngine, script: String) {
        jsEngine.evaluate(script)
    }
}
