package io.garnevan.lib.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import io.garnevan.lib.internal.GarnevanConfig
import io.garnevan.lib.internal.GarnevanMoshi
import io.garnevan.lib.notification.NotificationErrorType.ICON_NOT_EXIST
import io.garnevan.lib.notification.actions.DialogAction
import io.garnevan.lib.notification.messages.downstream.NotificationMessage
import io.garnevan.lib.notification.utils.IconResolver
import io.garnevan.lib.notification.utils.ImageDownloader
import io.garnevan.lib.utils.IdGenerator
import io.garnevan.lib.utils.isValidWebUrl
import android.app.NotificationManager as SystemNotificationManager

/**
 * The same id is used to create the SDK's channel and to set it on the builder.
 */
internal const val DEFAULT_CHANNEL_ID = "garnevan_default_channel"

/**
 * A PendingIntent that hands the message to NotificationActionService with what the user did;
 * each gets its own request code so that the extras of one never replace another's.
 */
internal fun actionServiceIntent(context: Context, json: GarnevanMoshi, message: NotificationMessage,
                                 responseAction: String, buttonId: String? = null): PendingIntent {
    val intent = Intent(context, NotificationActionService::class.java)
        .putExtra("notification", json.adapter(NotificationMessage::class.java).toJson(message))
        .putExtra("response_action", responseAction)
        .putExtra("button_id", buttonId)
    // FLAG_IMMUTABLE stops the extras from being changed by whoever holds the intent, and recent
    // Android versions require a mutability flag.
    return PendingIntent.getService(context, IdGenerator.generateIntegerId(), intent,
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
}

/**
 * Sets the click intent, which runs the message's action.
 */
internal class ActionIntentApplier(
    private val errorReporter: NotificationErrorHandler,
    private val logger: NotificationLogger,
    private val json: GarnevanMoshi,
    private val message: NotificationMessage,
    private val errorMetadata: MutableMap<String, String?>,
    private val settings: GarnevanConfig,
    private val context: Context,
    private val builder: Notification.Builder
) : () -> Unit {
    /**
     * The click intent carries no button id, so the service runs the message's own action.
     */
    override fun invoke() {
        builder.setContentIntent(actionServiceIntent(context, json, message, "clicked"))
    }
}

/**
 * A step of the pipeline that needs the same things as its neighbours; each subclass applies one
 * field of the message to [builder].
 */
internal abstract class NotificationApplier(
    protected val errorReporter: NotificationErrorHandler,
    protected val json: GarnevanMoshi,
    protected val message: NotificationMessage,
    protected val errorMetadata: MutableMap<String, String?>,
    protected val imageDownloader: ImageDownloader,
    protected val context: Context,
    protected val builder: Notification.Builder
) : () -> Unit

/**
 * The icon of a dialog action is a web address or a drawable name; a name the app does not ship
 * is reported.
 */
internal class DialogIconApplier(r: NotificationErrorHandler, j: GarnevanMoshi, m: NotificationMessage, e: MutableMap<String, String?>,
                                 i: ImageDownloader, c: Context, b: Notification.Builder) : NotificationApplier(r, j, m, e, i, c, b) {
    override fun invoke() {
        val icon = (message.action as? DialogAction)?.iconUrl
        // A blank icon and a web address are not checked here; only a name that resolves to 0 is
        // reported.
        if (!icon.isNullOrBlank() && !icon.isValidWebUrl() && IconResolver.resolveIconId(context, icon) == 0) {
            errorMetadata["dialog_icon"] = icon
            errorReporter.report(message, ICON_NOT_EXIST)
        }
    }
}

/**
 * Adds the buttons in their order; a button icon is a drawable name, reported when missing.
 */
internal class ButtonsApplier(r: NotificationErrorHandler, j: GarnevanMoshi, m: NotificationMessage, e: MutableMap<String, String?>,
                              i: ImageDownloader, c: Context, b: Notification.Builder) : NotificationApplier(r, j, m, e, i, c, b) {
    @Suppress("DEPRECATION")
    override fun invoke() {
        // sortedBy is stable, so buttons with the same order keep the order they were listed in.
        message.buttons.sortedBy { it.order }.forEach { button ->
            val iconId = IconResolver.resolveIconId(context, button.icon)
            // A button without an icon is not reported; an id of 0 still adds the button, just
            // with no icon.
            if (!button.icon.isNullOrBlank() && iconId == 0) {
                errorMetadata["button_icon_${button.id}"] = button.icon
                errorReporter.report(message, ICON_NOT_EXIST)
            }
            // Each button gets its own intent carrying its id, so the service can find the button
            // that was clicked.
            builder.addAction(iconId, button.text, actionServiceIntent(context, json, message, "clicked", button.id))
        }
    }
}

internal class TickerApplier(r: NotificationErrorHandler, j: GarnevanMoshi, m: NotificationMessage, e: MutableMap<String, String?>,
                             i: ImageDownloader, c: Context, b: Notification.Builder) : NotificationApplier(r, j, m, e, i, c, b) {
    override fun invoke() {
        message.ticker?.let { builder.setTicker(it) }
    }
}

internal class AutoCancelApplier(r: NotificationErrorHandler, j: GarnevanMoshi, m: NotificationMessage, e: MutableMap<String, String?>,
                                 i: ImageDownloader, c: Context, b: Notification.Builder) : NotificationApplier(r, j, m, e, i, c, b) {
    override fun invoke() {
        builder.setAutoCancel(message.autoCancel)
    }
}

internal class OnGoingApplier(r: NotificationErrorHandler, j: GarnevanMoshi, m: NotificationMessage, e: MutableMap<String, String?>,
                              i: ImageDownloader, c: Context, b: Notification.Builder) : NotificationApplier(r, j, m, e, i, c, b) {
    override fun invoke() {
        builder.setOngoing(message.ongoing)
    }
}

/**
 * Uses the message's channel when the app has created it, else the SDK's own channel, created on
 * first use.
 */
internal class ChannelIdApplier(r: NotificationErrorHandler, j: GarnevanMoshi, m: NotificationMessage, e: MutableMap<String, String?>,
                                i: ImageDownloader, c: Context, b: Notification.Builder) : NotificationApplier(r, j, m, e, i, c, b) {
    override fun invoke() {
        // Notification channels exist only from Android O; below it the builder gets no channel.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val service = context.getSystemService(Context.NOTIFICATION_SERVICE) as SystemNotificationManager
        // A channel the app has not created falls back to the default, so the builder never names
        // a missing channel.
        val channelId = message.channelId?.takeIf { service.getNotificationChannel(it) != null } ?: DEFAULT_CHANNEL_ID
        // Created only when missing, so later notifications reuse it.
        if (service.getNotificationChannel(channelId) == null) {
            service.createNotificationChannel(NotificationChannel(channelId,
                context.getString(R.string.garnevan_default_channel_name), SystemNotificationManager.IMPORTANCE_DEFAULT))
        }
        builder.setChannelId(channelId)
    }
}

internal class LedApplier(r: NotificationErrorHandler, j: GarnevanMoshi, m: NotificationMessage, e: MutableMap<String, String?>,
                          i: ImageDownloader, c: Context, b: Notification.Builder) : NotificationApplier(r, j, m, e, i, c, b) {
    @Suppress("DEPRECATION")
    override fun invoke() {
        // Lights are set only when a colour is given; the on and off times are used only then.
        message.ledColor?.let { builder.setLights(it, message.ledOnMillis, message.ledOffMillis) }
    }
}
