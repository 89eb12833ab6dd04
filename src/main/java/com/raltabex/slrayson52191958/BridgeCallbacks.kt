package com.raltabex.slrayson52191958

import org.json.JSONObject

/**
 * Answers of bridge calls: the result's fields with code 0 and error_msg "success".
 */
object BridgeCallbacks {
    fun success(callback: BridgeModule.Callback?, json: JSONObject) {
        // put changes json itself, overwriting any code or error_msg it held.
        callback?.onCallBack(json.put("code", 0).put("error_msg", "success").toString())
    }
}
