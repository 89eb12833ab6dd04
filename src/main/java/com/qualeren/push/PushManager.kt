/*
 * Keeps push registration for the device in sync with the logged-in account, and routes
 * notification clicks and analytics events. Call init first. It loads IPushAction handlers with
 * ServiceLoader, applies the config, records the uid and device id, subscribes to login and
 * logout, registers the message listener and opens the push channel. The shared state is saveUid,
 * deviceId, pushToken and notificationEnabled. Token messages and login events both write to this
 * state and then trigger bindPush. When the app comes to the foreground, the notification
 * permission is checked again and the status is uploaded only if it changed.
 */
package com.qualeren.push

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.qualeren.http.KoHttp
import com.qualeren.push.core.PushChannelCenter
import com.qualeren.push.core.config.AppConfigInfo
import com.qualeren.push.core.http.request.UploadManager
import com.qualeren.push.core.model.TokenUploadTask
import com.eltator.framework.http.security.HttpSecurityProtocol
import com.eltator.push.common.bus.PushMessageDispatch
import com.eltator.push.common.model.MsgModel
import com.eltator.push.common.model.PushPayLoad
import com.raltabex.slrayson52191958.AccountEvents
import com.raltabex.slrayson52191958.AccountManager
import com.raltabex.slrayson52191958.ApiRequest
import com.raltabex.slrayson52191958.ApiResponse
import com.raltabex.slrayson52191958.AppConfigHolder
import com.raltabex.slrayson52191958.ContextProvider
import com.raltabex.slrayson52191958.DeviceInfo
import com.raltabex.slrayson52191958.HttpCallback
import com.raltabex.slrayson52191958.IPushAction
import com.raltabex.slrayson52191958.Logger
import com.raltabex.slrayson52191958.MessageListener
import com.raltabex.slrayson52191958.PushConfig
import com.raltabex.slrayson52191958.PushParser
import com.raltabex.slrayson52191958.PushSupport
import com.raltabex.slrayson52191958.UrlMatcher
import org.json.JSONObject
import sg.bigo.stalar.util.AppEnv
import sg.bigo.stalar.util.apiBaseUrl
import sg.joyy.StatisManager
import java.util.ServiceLoader

object PushManager {
    private val actions: MutableList<IPushAction> = mutableListOf()
    /**
     * This is assigned only in updateDeviceInfo, which init calls before it registers the
     * listener. Reading it before that throws UninitializedPropertyAccessException.
     */
    private lateinit var saveUid: String
    private var deviceId: String = ""
    private var pushToken: String = ""
    /**
     * This is read once from AppConfigHolder on first access. Later config changes are not seen.
     */
    val appKey: String by lazy { AppConfigHolder.current().appKey }
    val appSecret: String by lazy { AppConfigHolder.current().appSecret }

    /**
     * This caches the last known notification switch, so checkPermissionChange can detect a
     * change.
     */
    private var notificationEnabled: Boolean = false

    /*
     * 绑定当前设备的pushId
     */
    private fun bindPush() {
        Logger.tag("PushManager").info("pushBind")
        // This binds the current pushToken under the "fcm" channel for saveUid and deviceId.
        TokenUploadTask(saveUid, deviceId, "fcm", pushToken, UploadManager.getInstance()).upload()
    }

    /*
     * 解绑当前设备的pushId
     */
    fun unbindPush() {
        Logger.tag("PushManager").info("pushUnbind")
        // This sends an empty channel and token, because unbinding needs only the uid and device
        // id.
        TokenUploadTask(saveUid, deviceId, "", "", UploadManager.getInstance()).unbind()
    }

    /*
     * 注册MessageDispatch的监听
     */
    fun registerMessageListener() {
        PushMessageDispatch.instance.registerListener(object : MessageListener {
            override fun onMessage(msgModel: MsgModel) {
                val type = msgModel.messageType
                if (type == "PUSH_TYPE_TOKEN") {
                    Logger.tag("PushManager").warn("get pushchannel is ${msgModel.pushChannel}")
                    Logger.tag("PushManager").warn("get token is ${msgModel.value} saveuid = $saveUid")
                    //获取token
                    pushToken = msgModel.value

                    // The token and the login can arrive in either order. If the uid is empty
                    // here, the binding waits until a later updateDeviceInfo sets a non-empty uid.
                    // The onLogin handler binds whenever pushToken is already set.
                    if (saveUid.isNotEmpty()) {
                        bindPush()
                        uploadDeviceStatus()
                    }
                } else if (type == "PUSH_TYPE_NOTIFY_MSG_CLICK") {
                    //Handle push msg when user click
                    parseMessage(msgModel)
                }
            }
        })
    }

    /**
     * 解析推送消息，校验通过后分发
     **/
    private fun parseMessage(msgModel: MsgModel) {
        Logger.tag("PushManager").debug("parsingPlayLoadMsg")
        val model = PushParser.parse(msgModel)

        Logger.tag("PushManager").debug("PlayLoadMsg is $msgModel")

        // Payloads that fail validation are dropped with no dispatch and no log.
        if (PushParser.isValid(model)) {
            dispatchAction(model)
        }
    }

    /**
     * 按jumpUrl匹配IPushAction并交给其处理
     */
    fun dispatchAction(model: PushPayLoad) {
        // model.action is expected to be a JSON object string. For example, {"jumpUrl":"a/b"}
        // gives "a/b". Text that is not JSON, or JSON without jumpUrl, falls back to "".
        val realAction = try {
            JSONObject(model.action).getString("jumpUrl")
        } catch (e: Exception) {
            ""
        }
        if (actions.isNotEmpty()) {
            for (pushAction: IPushAction in actions) {
                Logger.tag("PushManager").info("start current ${pushAction.name()}")
                // Every action that matches handles the push, not just the first one. An action
                // matches through UrlMatcher or through exact equality with its name.
                if (UrlMatcher.matches(realAction, pushAction.name()) || pushAction.name() == realAction) {
                    pushAction.handle(model.pushId, realAction)
                }
            }
        }
    }

    /**
     * 初始化服务中心，请在主线程中调用
     */
    fun init(context: Context) {
        // This returns early with no app key or on an unsupported device. No listener, account
        // hook or channel is set up, and saveUid stays uninitialized.
        if (appKey.isEmpty() || !PushSupport.isSupported(context)) {
            return
        }

        notificationEnabled = hasNotificationPermission(context)

        // Clearing the list first keeps repeated init calls from loading the same handlers twice.
        actions.clear()
        val load = ServiceLoader.load(IPushAction::class.java)
        actions.addAll(load.iterator().asSequence().toList())
        val config = PushConfig().apply {
            this.appKey = PushManager.appKey
            this.appSecret = PushManager.appSecret
            // The push URL key is chosen by the runtime environment.
            this.url = AppConfigHolder.value(if (AppEnv.isTestEnv()) "push_test_url" else "push_url")
        }
        applyConfig(config)
        Logger.tag("PushManager").warn("init ---- $appKey")

        HttpSecurityProtocol.init(appKey, appSecret)

        // This seeds the uid from the user who is already logged in, so a token that arrives
        // before any login event can still bind.
        updateDeviceInfo(AccountManager.getUserInfo().id.toString(), DeviceInfo.getHdid())

        AccountEvents.events.onLogin { user ->
            updateDeviceInfo(user.id ?: "", DeviceInfo.getHdid())

            if (pushToken.isNotEmpty()) {
                bindPush()
                uploadDeviceStatus()
            }

        }

        // On logout the account binding is removed, then the token is bound again under uid "0",
        // so the device keeps its registration without an account.
        AccountEvents.events.onLogout {
            unbindPush()
            saveUid = "0"
            bindPush()
        }

        registerMessageListener()

        establishPush()

        // ON_START of the process lifecycle fires each time the app as a whole comes to the
        // foreground.
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            private fun onAppForeground() {
                PushManager.checkPermissionChange()
            }
        })
    }

    private fun applyConfig(config: PushConfig) {
        val global = AppConfigInfo.getInstance()
        // The config is applied only when none exists yet, so an earlier config takes precedence
        // over this one.
        if (!global.hasConfig()) {
            global.apply(config)
        }
    }

    /**
     * 建立长链接
     */
    fun establishPush() {
        Logger.tag("PushManager").debug("begin establishPush")
        val pushChannelCenter = PushChannelCenter()
        pushChannelCenter.subscribe()
    }

    /**
     * 上报到达事件
     */
    fun reportArrive(taskId: String) {
        val dataContent = mutableMapOf<String, String>()
        // The event carries a JSON string with the task id and a creation time in seconds.
        dataContent["data"] = buildTaskJson(taskId)
        StatisManager.reportEvent("PushArrive", "Push", dataContent)
    }

    /**
     * 上报弹出事件
     */
    fun reportImpression(taskId: String) {
        val dataContent = mutableMapOf<String, String>()
        dataContent["data"] = buildTaskJson(taskId)
        StatisManager.reportEvent("PushImpression", "Push", dataContent)
    }

    /**
     * 上报点击事件
     */
    fun reportClick(taskId: String) {
        val dataContent = mutableMapOf<String, String>()
        dataContent["data"] = buildTaskJson(taskId)
        StatisManager.reportEvent("PushClick", "Push", dataContent)
    }

    fun buildTaskJson(taskId: String): String {
        val payload = JSONObject()
        payload.put("task_id", taskId)
        // Milliseconds are divided down to whole seconds and stored as a string. For example,
        // 1700000000123 becomes "1700000000".
        payload.put("event_created_at_s", (System.currentTimeMillis() / 1000).toString())
        return payload.toString()
    }

    /**
     * This works like the other reports but carries no task id, only the timestamp.
     */
    fun reportSilentArrive() {
        val dataContent = mutableMapOf<String, String>()
        val payload = JSONObject()
        payload.put("event_created_at_s", (System.currentTimeMillis() / 1000).toString())
        dataContent["data"] = payload.toString()
        StatisManager.reportEvent("SilencePushArrive", "Push", dataContent)
    }

    fun updateDeviceInfo(uid: String, deviceId: String) {
        Logger.tag("PushManager").info("update uid=$uid, deviceId=$deviceId")
        saveUid = uid
        PushManager.deviceId = deviceId
    }

    /**
     * 上报设备的通知开关状态
     */
    fun uploadDeviceStatus() {
        KoHttp.post(
            "${apiBaseUrl()}push/upload/device?openPush=${if (notificationEnabled) 0 else 1}",
            emptyList(),
            object : HttpCallback<String> {
                override fun onSuccess(response: ApiResponse<String>) {
                }

                override fun onFailure(request: ApiRequest<String>, e: Throwable) {
                }
            }
        )
    }

    fun checkPermissionChange() {
        val currentContext = ContextProvider.getContext()
        val currentEnabled = hasNotificationPermission(currentContext)
        // This uploads only when the permission differs from the cached value. The cache is
        // updated first, so the next foreground check compares against the new state.
        if (currentEnabled != notificationEnabled) {
            notificationEnabled = hasNotificationPermission(ContextProvider.getContext())
            uploadDeviceStatus()
        } else {
            Logger.tag("PushManager").debug("notification permission not changed")
        }
    }

    fun hasNotificationPermission(context: Context): Boolean {
        // This reflects the app-level notification switch that the user controls in system
        // settings.
        return NotificationManagerCompat.from(context).areNotificationsEnabled()
    }
}
