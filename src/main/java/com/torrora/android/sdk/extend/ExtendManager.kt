/*
 * Builds signed requests to the account and quest services from the logged-in user's uid and
 * product code. It fetches a popup over HTTP with PopupCallback, posts a quest event as JSON, and
 * opens a user-center redirect in WebViewActivity. Each of these three entry points returns
 * silently when SDKDataManager has no userData, and each signs a fresh timestamp in seconds with
 * SignUtil. RegionConfig and the public flags hold shared state, and parseRedirectType reads the
 * redirectType back out of a URL.
 */
package com.torrora.android.sdk.extend

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Build
import android.util.Log
import com.torrora.android.sdk.http.HttpClient
import com.torrora.android.sdk.manager.SDKDataManager
import com.torrora.android.sdk.util.ActivityUtil
import com.torrora.android.sdk.util.SignUtil
import com.torrora.android.sdk.user.activity.WebViewActivity
import org.json.JSONObject
import java.util.Locale

object ExtendManager {
    var sdkEnabled = true
    var popupShowing = false
    var questShowing = false
    /**
     * Holds the very map passed to showWebPopupDialog, not a copy, so it also carries the
     * android_api entry added there; it stays an empty HashMap until that call.
     */
    var extraParams: Map<String, String?> = HashMap()
        private set

    /**
     * Regions (ISO country codes) where the publisher link is hidden; none unless set.
     */
    object RegionConfig {
        var hiddenRegions: Set<String> = emptySet()

        /**
         * Compares the default locale's country in upper case, e.g. a de_DE locale gives "DE",
         * which is hidden only if hiddenRegions contains "DE".
         */
        fun shouldHideUrl(): Boolean = Locale.getDefault().country.uppercase() in hiddenRegions
    }

    fun showWebPopupDialog(activity: Activity, param: MutableMap<String, String?>?) {
        val sdkData = SDKDataManager.getInstance()
        if (sdkData.userData == null) {
            return
        }
        // A finishing activity gets no request, so PopupCallback is not handed an activity that is
        // going away.
        if (ActivityUtil.isFinishing(activity)) {
            return
        }
        val uid = SDKDataManager.getInstance().userData.uid
        val productCode = SDKDataManager.getInstance().productCode
        // Seconds, not milliseconds, e.g. 1234567890123 ms becomes "1234567890".
        val ts = "" + System.currentTimeMillis() / 1000
        // The signed text orders userId, ts and productCode; openSpecialButton signs the same
        // text.
        val sign = SignUtil.sign("userId=$uid&ts=$ts&$productCode")

        var paramStr = ""
        if (param != null) {
            extraParams = param
            // Written into the caller's map, so the map always holds at least this entry and a
            // query string is always appended below.
            param["android_api"] = Build.VERSION.SDK_INT.toString()
            if (param.isNotEmpty()) {
                // Query string of the extra params, encoded; null values become empty
                var str = "?"
                for ((key, value) in param) {
                    str += "${Uri.encode(key)}=${Uri.encode(value ?: "")}&"
                }
                // Drops the trailing '&', e.g. entries a="x y" and b=null give "?a=x%20y&b=" plus
                // the other entries, in the map's iteration order.
                paramStr = str.substring(0, str.length - 1)
            }
        }

        val url =
            "${HttpClient.baseUrl}/account/v1/public/games/popup/$uid/$ts/$productCode/$sign$paramStr"
        Log.d("QGExtendImpl", "showWebPopupDialog $url")

        HttpClient.get(url, PopupCallback(activity))
    }


    fun reportQuestEvent(eventCode: String, eventValue: Any) {
        val sdkData = SDKDataManager.getInstance()
        if (sdkData.userData == null) {
            return
        }
        val productCode = SDKDataManager.getInstance().productCode
        val uid = SDKDataManager.getInstance().userData.uid
        val ts = System.currentTimeMillis() / 1000
        // The signed text here orders eventCode, ts, uid and productCode, which differs from the
        // popup and redirect signatures.
        val sign = SignUtil.sign("eventCode=$eventCode&ts=$ts&uid=$uid&$productCode")

        // The body takes the shape {productCode, userData:{uid}, eventData:{name, value}, ts,
        // sign}, with ts put as a number rather than a string.
        val questJSONObj = JSONObject()
        questJSONObj.put("productCode", productCode)
        val questUserDataObj = JSONObject()
        questUserDataObj.put("uid", uid.toLong())
        questJSONObj.put("userData", questUserDataObj)
        val questEventObj = JSONObject()
        questEventObj.put("name", eventCode)
        questEventObj.put("value", eventValue)
        questJSONObj.put("eventData", questEventObj)
        questJSONObj.put("ts", ts)
        questJSONObj.put("sign", sign)

        val url = "${HttpClient.baseUrl}/quest/v1/public/quest/event"
        HttpClient.post(url, questJSONObj, QuestEventCallback())
    }

    fun openSpecialButton(
        act: Context,
        accountId: String?,
        serverId: String?,
        redirectType: String,
        extendParam: Map<String, String?>?
    ) {
        if (SDKDataManager.getInstance().userData == null) {
            return
        }
        // A blocked click returns before anything is signed or opened.
        if (ClickGuard.isBlocked()) {
            return
        }
        val sdkDataManager = SDKDataManager.getInstance()
        val uid = sdkDataManager.userData.uid
        val productCode = sdkDataManager.productCode
        val ts = System.currentTimeMillis() / 1000
        val token = SignUtil.sign("userId=$uid&ts=$ts&$productCode")
        var param = ""
        if (extendParam != null) {
            if (extendParam.isNotEmpty()) {
                // Starts with '&' because these pairs follow serverID in a query string that
                // already exists, e.g. {k="a b"} gives "&k=a%20b".
                param = "&"
                for ((key, value) in extendParam) {
                    param += "${Uri.encode(key)}=${Uri.encode(value ?: "")}&"
                }
                param = param.substring(0, param.length - 1)
            }
        }

        val url =
            ("${HttpClient.baseUrl}/account/v1/public/user-center/redirect?productCode=" + productCode
                    + "&ts=" + ts
                    + "&userID=" + uid
                    + "&token=" + token
                    + "&redirectType=" + Uri.encode(redirectType)
                    + "&accountID=" + Uri.encode(accountId ?: "")
                    + "&serverID=" + Uri.encode(serverId ?: "") + param)
        Log.d("QGExtendImpl", "openSpecialButton url $url")
        WebViewActivity.open(act, url)
    }

    /**
     * Returns the redirectType query value, e.g. "…/redirect?redirectType=shop" gives "shop".
     * Uri.getQueryParameter throws UnsupportedOperationException for a non-hierarchical URI such
     * as "mailto:x".
     */
    fun parseRedirectType(url: String): String {
        // Falls back to "reward" when the url has no redirectType parameter
        val parse = Uri.parse(url)
        val redirectType = parse.getQueryParameter("redirectType")
        return redirectType ?: "reward"
    }
}
