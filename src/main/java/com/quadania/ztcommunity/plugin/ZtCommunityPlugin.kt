/*
 * Bridges Flutter's zt_community method channel to the IZTLibBase login SDK, Umeng push and
 * sharing, and local device helpers. registerWith creates the static channel and one plugin
 * instance, whose init block starts the SDK and forwards every SDK callback to Dart as
 * login_response. Calls from Dart go through onMethodCall, which dispatches by method name. Native
 * events such as the push token, backgrounding, text messages and URIs go back to Dart through the
 * companion functions on the same static channel. Tags added through set_push_tags are recorded in
 * pushTags, so that logout and clean_push_tags can delete exactly those tags.
 */
package com.quadania.ztcommunity.plugin

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.util.Log
import com.umeng.message.PushAgent
import com.umeng.message.common.inter.ITagManager
import com.umeng.message.tag.TagManager
import com.quadania.mobileappsdk.common.IZTLibBase
import com.quadania.mobileappsdk.common.IZTListener
import com.quadania.ztcommunity.util.DeviceUtil
import com.quadania.ztcommunity.util.NotificationHelper
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.PluginRegistry.ActivityResultListener
import io.flutter.plugin.common.PluginRegistry.Registrar
import org.json.JSONObject

/** ZtCommunityPlugin */
class ZtCommunityPlugin private constructor(private val activity: Activity) : MethodCallHandler,
        ActivityResultListener {

    companion object {

        private const val TAG: String = "zt_community_plugin"

        private const val CHANNEL_NAME: String = "zt_community"

        /**
         * Shared by every companion function and the plugin instance. It stays null until
         * registerWith runs, so the safe-call sends made before then are silently dropped.
         */
        internal var channel: MethodChannel? = null

        /**
         * Holds the last token given to getUMengToken, so that request_umeng_token can send it
         * again later. Until the first token arrives, Dart receives a null token.
         */
        private var umengToken: String? = null

        /**
         * The channel is assigned before the plugin is constructed, so it is already set when the
         * SDK listener from init reports results. The plugin is also registered for activity
         * results, but onActivityResult never claims one.
         */
        fun registerWith(registrar: Registrar) {
            val messenger = registrar.messenger()
            channel = MethodChannel(messenger, CHANNEL_NAME)
            val plugin = ZtCommunityPlugin(registrar.activity())
            registrar.addActivityResultListener(plugin)
            channel!!.setMethodCallHandler(plugin)
        }

        /**
         * The token is stored before it is sent, so a later request_umeng_token returns the same
         * value.
         */
        fun getUMengToken(token: String) {
            umengToken = token
            channel?.invokeMethod("get_umeng_token", mapOf("token" to umengToken))
        }

        fun enterBackground() {
            channel?.invokeMethod("app_enter_background", null)
        }

        /**
         * If Dart has not registered a handler yet and answers notImplemented, the same map is
         * reposted every 50 ms until Dart accepts it. An error or a success ends the retry.
         * Handler() with no looper argument binds to the calling thread's looper, so this must run
         * on a thread that has one.
         */
        fun onReceiveTextMessage(map: Map<String, String>) {
            channel?.invokeMethod("receive_text_message", mapOf("xg" to map), object : MethodChannel.Result {
                override fun notImplemented() {
                    Handler().postDelayed(Runnable { kotlin.io.print(map);onReceiveTextMessage(map) }, 50)
                }

                override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) {}

                override fun success(result: Any?) {}
            })
        }


        /**
         * Uses the same retry pattern as onReceiveTextMessage: the URI is resent every 50 ms for
         * as long as Dart answers notImplemented.
         */
        fun openZtcUri(uriString: String) {
            channel?.invokeMethod("openZtcUri", mapOf("uri" to uriString), object : MethodChannel.Result {
                override fun notImplemented() {
                    kotlin.io.print(uriString)
                    Handler().postDelayed(Runnable { openZtcUri(uriString) }, 50)
                }

                override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) {}

                override fun success(result: Any?) {}
            })
        }
    }

    /** The push tags set_push_tags added; clean_push_tags removes them. */
    private val pushTags = HashSet<String>()

    /**
     * Runs once per plugin construction. It creates the SDK instance for this activity and
     * initializes it. Each later SDK result is forwarded to Dart with its type and code, and with
     * the JSON converted to a string.
     */
    init {
        Log.d("ZtCommunityPlugin", "ZtCommunityPlugin init")
        IZTLibBase.newInstance(activity)
        IZTLibBase.getInstance().initQuadaNia("1094", "征途大神社区", false, IZTListener { type: Int, code: Int, json: JSONObject ->
            Log.d("base", "onFinished: code=" +  code + ",i=" +  type + ",json=" + json)
            channel?.invokeMethod("login_response", mapOf("type" to type, "errCode" to code, "data" to json.toString()))
        })
    }

    /**
     * Branches that return early send their own reply with their own payload. Every other name
     * falls through to the generic reply at the end, including unknown names through the empty
     * else branch. This happens even when the work only starts here and its outcome reaches Dart
     * later as a separate channel call.
     */
    override fun onMethodCall(call: MethodCall, result: Result) {
        when (call.method) {
            "shareText" -> {
                shareText(call)
            }
            "shareImage" -> {
                shareImage(call)
            }

            "shareUrl" -> {
                shareUrl(call)
            }
            "login_third_party" -> {
                loginThirdParty(call)
            }

            "login_mobile_code" -> {
                loginMobileCode(call)
            }

            "get_system_version" -> {
                getSystemVersion(result)
                return
            }

            "setUserId" -> {
                bindPushAccount(call)
            }

            "logout" -> {
                // Switches the SDK account, then removes the push tags this instance added.
                IZTLibBase.getInstance().switchAccountQuadaNia()
                cleanPushTags()
            }

            "clean_push_tags" -> {
                cleanPushTags()
            }
            "set_push_tags" -> {
                setPushTags(call)
            }

            "request_umeng_token" -> {
                requestUMengToken()
            }

            "getMacAddress" -> {
                getMacAddress(result)
                return
            }

            "onGAEvent" -> {
                onGAEvent(call)
            }

            "gaAccountList" -> {
                getGAAccountList(result)
                return
            }

            "scanCodeLogin" -> {
                scanCodeLogin()
            }

            "offlineLogin" -> {
                offlineLogin(result)
                return
            }

            "go_notification_settings" -> {
                goNotificationSettings()
            }

            "notification_enable_state" -> {
                getNotificationEnableState(result)
                return
            }

            "CallFuncWithSync" -> {
                callFuncWithSync(call, result)
                return
            }

            "shareMiniProgram" -> {
                shareMiniProgram(call)
            }

            else -> {
            }
        }

        // A generic acknowledgement that only says the call was dispatched. It does not say
        // whether the action succeeded.
        result.success(mapOf("type" to 0))
    }


    /**
     * The tags argument arrives as one comma-separated string, so "a,b" leads to two separate
     * addTags calls, each recorded in pushTags. A missing argument does nothing. The callback
     * ignores the outcome, so a failed add still stays in pushTags.
     */
    private fun setPushTags(call: MethodCall) {
        val tags = call.argument<String>("tags")
        Log.d("TPush2", "111 addTags tagsStr  $tags")
        when {
            tags != null -> {
                for (item in tags.split(",")) {
                    pushTags.add(item)
                    val mPushAgent = PushAgent.getInstance(activity)
                    mPushAgent.tagManager.addTags(TagManager.TCallBack { isSuccess: Boolean, result: ITagManager.Result? -> }, "addTags:" + System.currentTimeMillis(), item)
                }
            }
        }
    }


    /**
     * Deletes every tag in pushTags in one call, then clears the set whatever the callback
     * reports. Only tags added through this instance are in the set.
     */
    private fun cleanPushTags() {
        val mPushAgent = PushAgent.getInstance(activity)
        mPushAgent.tagManager.deleteTags(TagManager.TCallBack { isSuccess: Boolean, result: ITagManager.Result? -> }, "cleanTags:" + System.currentTimeMillis(), *pushTags.toTypedArray())
        pushTags.clear()
    }

    /**
     * When the SDK reports a logged-in user, this starts offline login and replies with code 0.
     * Otherwise it replies with code 1 and a message and does not call the SDK.
     */
    private fun offlineLogin(result: Result) {
        if (IZTLibBase.getInstance().isLogined) {
            IZTLibBase.getInstance().offlineLogin()
            result.success(mapOf("code" to 0))
        } else {
            result.success(mapOf("code" to 1, "msg" to "当前未登录"))
        }
    }

    private fun scanCodeLogin() {
        IZTLibBase.getInstance().scanCodeLogin()
    }

    /**
     * The SDK's return value goes straight back to Dart as data, with code 0. A null functionName
     * or params is passed on unchecked.
     */
    private fun callFuncWithSync(call: MethodCall, result: Result) {
        val functionName = call.argument<String>("functionName")
        val params = call.argument<Map<String, String>>("params")
        val data = IZTLibBase.getInstance().CallFuncWithSync(functionName, params)
        result.success(mapOf("code" to 0, "data" to data))
    }

    private fun getGAAccountList(result: Result) {
        result.success(mapOf("code" to 0, "data" to IZTLibBase.getInstance().gaAccountList))
    }

    private fun goNotificationSettings() {
        NotificationHelper.gotoNotificationSetting(activity)
    }

    private fun getNotificationEnableState(result: Result) {
        val state = NotificationHelper.isNotificationEnabled(activity)
        result.success(mapOf("code" to 0, "enabled" to state))
    }

    private fun getMacAddress(result: Result) {
        val data = DeviceUtil.getMacAddress(activity)
        result.success(mapOf("code" to 0, "mac" to data))
    }

    /**
     * Replies through a channel event rather than through the result, using the same
     * get_umeng_token event that getUMengToken sends.
     */
    private fun requestUMengToken() {
        channel?.invokeMethod("get_umeng_token", mapOf("token" to umengToken))
    }

    /**
     * Without a type argument the call is ignored. The login outcome arrives later as
     * login_response from the listener set in init.
     */
    private fun loginThirdParty(call: MethodCall) {
        val id = call.argument<Int>("type")
        when {
            id != null -> {
                val params = call.argument<Map<String, String>>("params")
                IZTLibBase.getInstance().login(id, params)
            }
        }

    }

    private fun loginMobileCode(call: MethodCall) {
        val mobile = call.argument<String>("mobile")
        val params = call.argument<Map<String, String>>("params")
        IZTLibBase.getInstance().sendMobileCode(mobile, params)
    }

    private fun onGAEvent(call: MethodCall) {
        val eventType = call.argument<String>("eventType")
        val eventData = call.argument<String>("eventdata")
        val policyType = call.argument<Int>("policyType")
        val isCollectBasedata = call.argument<Boolean>("isCollectBasedata")

        // All four arguments are required: a missing one throws NullPointerException at the !!
        // before the SDK is called.
        IZTLibBase.getInstance().onGAEvent("5232", eventType!!, eventData!!, policyType!!, isCollectBasedata!!)
    }

    private fun shareText(call: MethodCall) {
        val text = call.argument<String>("text")
        val platform = call.argument<String>("platform")
        UMengSDK.getInstance().shareText(text, platform)
    }

    private fun shareImage(call: MethodCall) {
        val url = call.argument<String>("url")
        val platform = call.argument<String>("platform")
        UMengSDK.getInstance().shareImage(url, platform)
    }

    private fun shareUrl(call: MethodCall) {
        val url = call.argument<String>("url")
        val thumbUrl = call.argument<String>("thumbUrl")
        val title = call.argument<String>("title")
        val content = call.argument<String>("content")
        val platform = call.argument<String>("platform")
        UMengSDK.getInstance().shareUrl(url, thumbUrl, title, content, platform)
    }

    private fun shareMiniProgram(call: MethodCall) {
        val url = call.argument<String>("url")
        val thumbUrl = call.argument<String>("thumbUrl")
        val title = call.argument<String>("title")
        val content = call.argument<String>("content")
        val platform = call.argument<String>("platform")
        val path = call.argument<String>("path")
        UMengSDK.getInstance().shareMinProgram(url, thumbUrl, title, content, platform, path)
    }

    /**
     * SDK_INT is sent as a string, for example "29" rather than 29.
     */
    private fun getSystemVersion(result: Result) {
        val version = Build.VERSION.SDK_INT
        result.success(mapOf("code" to 0, "data" to version.toString()))
    }

    /**
     * accId is passed as both the alias and the alias type. remove == true deletes that alias,
     * while an absent or false remove sets it. The push results are ignored.
     */
    private fun bindPushAccount(call: MethodCall) {
        val mPushAgent = PushAgent.getInstance(activity)
        val accId = call.argument<String>("accId")
        when {
            call.argument<Boolean>("remove") == true -> {
                mPushAgent.deleteAlias(accId, accId) { isSuccess: Boolean, message: String? -> }
            }
            else -> {
                mPushAgent.setAlias(accId, accId) { isSuccess: Boolean, message: String? -> }
            }
        }
    }

    /**
     * Returning false tells Flutter this plugin did not handle the result, so other listeners
     * still receive it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        return false
    }
}
