package com.obtafen.obtafen

import v1.k_2

/** Records how a channel call was answered, as Dart would see it. */
class Reply : k_2 {
    var answered = false
    var value: Any? = null
    var error: String? = null
    var notImplemented = false

    override fun a(code: String?, message: String?, details: Any?) {
        answered = true
        error = code
    }

    override fun b() {
        answered = true
        notImplemented = true
    }

    override fun d(value: Any?) {
        answered = true
        this.value = value
    }
}

/** Calls [method] on [channel] as Dart would and returns the answer. */
fun MainActivity.call(channel: String, method: String, arguments: Any? = null): Reply =
    Reply().also { invokeMethod(channel, method, arguments, it) }
