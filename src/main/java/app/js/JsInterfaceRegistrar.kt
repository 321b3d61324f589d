package app.js

/** A JsEngine that can expose a native object to scripts under a global name. */
interface JsInterfaceRegistrar {
    fun registerInterface(obj: Any, name: String)
}
