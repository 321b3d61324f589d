package app.js

/** The JavaScript engine (e.g. a WebView) that runs scripts handed over by native code. */
interface JsEngine {
    fun evaluate(script: String)
}
