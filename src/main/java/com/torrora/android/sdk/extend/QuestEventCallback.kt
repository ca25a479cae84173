/*
 * Serves as the HttpClient callback for the quest report, logging the reply data or the failure
 * code and message under the QGExtendImpl tag.
 */
package com.torrora.android.sdk.extend

import android.util.Log
import com.torrora.android.sdk.http.HttpClient
import org.json.JSONObject

/**
 * The quest report needs nothing back; its outcome is only logged.
 */
class QuestEventCallback : HttpClient.Callback {
    override fun onSuccess(data: JSONObject) {
        Log.d("QGExtendImpl", "quest event reported $data")
    }

    override fun onFailure(code: Int, msg: String) {
        Log.d("QGExtendImpl", "quest event failed $code $msg")
    }
}
