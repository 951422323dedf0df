/*
 * Builds an Android Notification from one NotificationMessage by running an ordered array of
 * NotificationStep entries against a single shared Notification.Builder. Some steps are inline
 * lambdas and others are applier classes. The appliers receive the same builder, message, image
 * downloader and errorMetadata map, so every step edits one shared object. buildNotification
 * returns a Single that runs the steps one after another when subscribed. A step that throws is
 * logged and skipped, and the notification is still built from whatever the builder holds. Because
 * steps run in array order, later steps can overwrite earlier ones on the builder.
 */
package io.garnevan.lib.notification

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Icon
import android.media.AudioManager
import android.os.Build
import android.provider.Settings
import android.util.DisplayMetrics
import android.widget.RemoteViews
import io.garnevan.lib.internal.GarnevanConfig
import io.garnevan.lib.internal.GarnevanMoshi
import io.garnevan.lib.notification.NotificationErrorType.ICON_NOT_EXIST
import io.garnevan.lib.notification.NotificationStage.*
import io.garnevan.lib.notification.messages.downstream.NotificationMessage
import io.garnevan.lib.notification.utils.IconResolver
import io.garnevan.lib.notification.utils.ImageDownloader
import io.garnevan.lib.utils.HttpUtils
import io.garnevan.lib.utils.IdGenerator
import io.garnevan.lib.utils.isValidWebUrl
import io.garnevan.lib.utils.log.Plog
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Holds everything one notification build needs. The builder is created per buildNotification
 * call, so each call starts from a fresh Notification.Builder while sharing the downloader and
 * metadata map below.
 */
internal class NotificationPipeline(
    private val context: Context,
    private val message: NotificationMessage,
    private val json: GarnevanMoshi,
    private val httpUtils: HttpUtils,
    private val logger: NotificationLogger,
    private val settings: GarnevanConfig,
    private val resourceErrorReporter: NotificationErrorHandler
) {
    /**
     * One mutable map handed to every applier-class step, so all of them write into the same
     * instance. Nothing in this class reads or writes it directly.
     */
    private val errorMetadata: MutableMap<String, String?> = mutableMapOf()
    /**
     * Shared by every step that fetches a bitmap: the background image, big picture, big icon, URL
     * small icon, large icon and the applier steps that receive it.
     */
    private val imageDownloader = ImageDownloader(context, httpUtils)

    // Emitted for every step that completed without an error
    private val noError = Throwable()


    /**
     * Steps are defined eagerly, but none of their bodies run until the returned Single is
     * subscribed.
     */
    fun buildNotification(): Single<Notification> {
        val builder = newBuilder()
        // Array order is execution order. For example, IMAGE runs after BIG_CONTENT, so when both
        // imageUrl and bigTitle are set, the BigPictureStyle replaces the BigTextStyle on the
        // builder.
        val steps = arrayOf(
            NotificationStep(ACTION_INTENT, ActionIntentApplier(resourceErrorReporter, logger, json, message, errorMetadata, settings, context, builder)),
            NotificationStep(DISMISS_INTENT) {
                // The request code comes from IdGenerator rather than a constant. Android matches
                // PendingIntents by intent and request code but not extras, so with
                // FLAG_UPDATE_CURRENT a repeated code would overwrite the extras of an earlier
                // notification's dismiss intent.
                val requestCode = IdGenerator.generateIntegerId()
                // The whole message travels as JSON in the intent, so the service receiving the
                // dismissal gets the full message, tagged with response_action "dismissed".
                val messageJson = json.adapter(NotificationMessage::class.java).toJson(message)
                val dismissIntent = Intent(context, NotificationActionService::class.java)
                dismissIntent.putExtra("notification", messageJson)
                dismissIntent.putExtra("response_action", "dismissed")
                builder.setDeleteIntent(PendingIntent.getService(context, requestCode, dismissIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
            },
            NotificationStep(
                BACKGROUND_IMAGE, {
                // When justImgUrl is present, the notification body becomes a custom view showing
                // only that image, and the CONTENT step below deliberately sets no title or text.
                val justImgUrl = message.justImgUrl
                if (!justImgUrl.isNullOrBlank()) {
                    val remoteViews = RemoteViews(context.packageName, R.layout.garnevan_custom_notification)
                    val image = imageDownloader.downloadBitmap(justImgUrl)
                    remoteViews.setImageViewBitmap(R.id.garnevan_notif_bkgrnd_image, image)
                    // setCustomContentView exists from Android N; older versions take the
                    // RemoteViews through setContent.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        builder.setCustomContentView(remoteViews)
                    } else {
                        builder.setContent(remoteViews)
                    }
                }
            }
            ),
            NotificationStep(
                CONTENT, {
                val justImgUrl = message.justImgUrl
                // Titles fall back to the big variants when the short ones are blank. For example,
                // title "" and bigTitle "Sale" give a content title of "Sale".
                if (justImgUrl.isNullOrBlank()) {
                    if (message.title.isNullOrBlank()) {
                        builder.setContentTitle(message.bigTitle)
                    } else {
                        builder.setContentTitle(message.title)
                    }
                    if (message.content.isNullOrBlank()) {
                        builder.setContentText(message.bigContent)
                    } else {
                        builder.setContentText(message.content)
                    }
                }
            }
            ),
            NotificationStep(
                BIG_CONTENT, {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // The expanded text style is applied only if at least one big field is
                    // present. Each big field falls back to its short counterpart, so bigTitle ""
                    // with title "Hi" expands with "Hi".
                    if (!message.bigTitle.isNullOrBlank() || !message.bigContent.isNullOrBlank()) {
                        val bigText = Notification.BigTextStyle()
                        if (message.bigTitle.isNullOrBlank()) {
                            bigText.setBigContentTitle(message.title)
                        } else {
                            bigText.setBigContentTitle(message.bigTitle)
                        }
                        if (message.bigContent.isNullOrBlank()) {
                            bigText.bigText(message.content)
                        } else {
                            bigText.bigText(message.bigContent)
                        }
                        if (!message.summary.isNullOrBlank()) {
                            bigText.setSummaryText(message.summary)
                        }
                        builder.setStyle(bigText)
                    }
                } else {
                    Plog.warn("Notification", "Garnevan", "Notification style not supported below Android 4.1")
                }
            }
            ),
            NotificationStep(
                IMAGE, {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // The big icon is downloaded before the picture; either download throwing
                    // aborts this step, leaving the earlier style in place.
                    if (!message.imageUrl.isNullOrBlank()) {
                        val bigPicture = Notification.BigPictureStyle()
                        if (!message.bigTitle.isNullOrBlank()) {
                            bigPicture.setBigContentTitle(message.bigTitle)
                        }
                        if (!message.summary.isNullOrBlank()) {
                            bigPicture.setSummaryText(message.summary)
                        }
                        if (!message.bigIconUrl.isNullOrBlank()) {
                            val bigIcon = imageDownloader.downloadBitmap(message.bigIconUrl)
                            bigPicture.bigLargeIcon(bigIcon)
                        }
                        val image = imageDownloader.downloadBitmap(message.imageUrl)
                        bigPicture.bigPicture(image)
                        builder.setStyle(bigPicture)
                    }
                } else {
                    Plog.warn("Notification", "Garnevan", "Notification style not supported below Android 4.1")
                }
            }
            ),
            NotificationStep(
                SMALL_ICON, {
                // Set the empty icon
                val smallIconId = context.resources.getIdentifier("garnevan_ic_empty", "drawable", context.packageName)
                // getIdentifier returns 0 when the drawable is missing, so the app's launcher icon
                // is used instead.
                builder.setSmallIcon(if (smallIconId > 0) smallIconId else context.applicationInfo.icon)
            }, {
                //Set specific SmallIcon
                val smallIconUrl = message.smallIconUrl
                // The branches are checked in order and only the first match applies: the library
                // icon flag, then a web URL on Android M and up (Icon.createWithBitmap needs API
                // 23), then a blank name, then a named resource.
                when {
                    // useGarnevanIcon takes precedence over every other small-icon source.
                    message.useGarnevanIcon -> {
                        builder.setSmallIcon(io.garnevan.lib.R.drawable.ic_garnevan)
                    }
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && smallIconUrl?.isValidWebUrl() == true -> {
                        val bitmap = imageDownloader.downloadBitmap(smallIconUrl)
                        val icon = Icon.createWithBitmap(bitmap)
                        builder.setSmallIcon(icon)
                    }
                    message.smallIcon.isNullOrBlank() -> {
                        val silhouetteSmallIconId = context.resources.getIdentifier("ic_silhouette", "drawable", context.packageName)
                        // The silhouette drawable is used only from Lollipop and only if it
                        // exists; otherwise the app icon is used.
                        builder.setSmallIcon(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && silhouetteSmallIconId > 0)
                            silhouetteSmallIconId
                        else
                            context.applicationInfo.icon)
                    }
                    else -> {
                        // A positive id means the named icon was found. A name that resolves to
                        // nothing is reported as ICON_NOT_EXIST and replaced by the empty icon, or
                        // by the app icon if that is missing too.
                        val iconId = IconResolver.resolveIconId(context, message.smallIcon)
                        if (iconId > 0) {
                            builder.setSmallIcon(iconId)
                        } else {
                            resourceErrorReporter.report(message, ICON_NOT_EXIST)
                            // Fall back to the empty icon
                            val smallIconId = context.resources.getIdentifier("garnevan_ic_empty", "drawable", context.packageName)
                            builder.setSmallIcon(if (smallIconId > 0) smallIconId else context.applicationInfo.icon)
                        }
                    }
                }
            }
            ),
            NotificationStep(
                ICON, {
                val iconUrl = message.iconUrl
                if (!iconUrl.isNullOrBlank()) {
                    val displayMetrics = context.resources.displayMetrics
                    // Maps screen density to a filename suffix using Android's thresholds 160,
                    // 240, 320 and 480 dpi. For example, 320 dpi gives "-xh", and anything above
                    // 480 also gets "-xxh".
                    val density = when {
                        displayMetrics.densityDpi <= DisplayMetrics.DENSITY_MEDIUM -> "-m"
                        displayMetrics.densityDpi <= DisplayMetrics.DENSITY_HIGH -> "-h"
                        displayMetrics.densityDpi <= DisplayMetrics.DENSITY_XHIGH -> "-xh"
                        displayMetrics.densityDpi <= DisplayMetrics.DENSITY_XXHIGH -> "-xxh"
                        displayMetrics.densityDpi > DisplayMetrics.DENSITY_XXHIGH -> "-xxh"
                        else -> ""
                    }

                    // Without a dot in the last path segment the suffix goes at the end.
                    val lastDotIndex = iconUrl.lastIndexOf(".").takeIf { it > iconUrl.lastIndexOf("/") } ?: iconUrl.length
                    // A dot counts only if it lies after the last slash. For example,
                    // "a/b/icon.png" splits into "a/b/icon" and ".png" and becomes
                    // "a/b/icon-xh.png". "a/b.c/icon" has no dot in its last segment, so it
                    // becomes "a/b.c/icon-xh".
                    val extension = iconUrl.substring(lastDotIndex)
                    val prefix = iconUrl.substring(0, lastDotIndex)
                    val deviceIconUrl = "$prefix$density$extension"

                    Plog.trace(
                        "Notification",
                        "Notification icon url for this device ",
                        "Density" to displayMetrics.densityDpi.toString(),
                        "Icon url" to deviceIconUrl

                    )
                    val bitmap = imageDownloader.downloadBitmap(deviceIconUrl)
                    builder.setLargeIcon(bitmap)
                }
            }
            ),
            NotificationStep(DIALOG_ICON, DialogIconApplier(resourceErrorReporter, json, message, errorMetadata, imageDownloader, context, builder)),
            NotificationStep(BUTTONS, ButtonsApplier(resourceErrorReporter, json, message, errorMetadata, imageDownloader, context, builder)),
            NotificationStep(TICKER, TickerApplier(resourceErrorReporter, json, message, errorMetadata, imageDownloader, context, builder)),
            NotificationStep(AUTO_CANCEL, AutoCancelApplier(resourceErrorReporter, json, message, errorMetadata, imageDownloader, context, builder)),
            NotificationStep(ON_GOING, OnGoingApplier(resourceErrorReporter, json, message, errorMetadata, imageDownloader, context, builder)),
            NotificationStep(CHANNEL_ID, ChannelIdApplier(resourceErrorReporter, json, message, errorMetadata, imageDownloader, context, builder)),
            NotificationStep(LED, LedApplier(resourceErrorReporter, json, message, errorMetadata, imageDownloader, context, builder)),
            NotificationStep(SOUND, {
                // The default notification sound is set if any of three conditions holds: the
                // message's soundUrl is not a valid web URL, the config disallows sound, or the
                // ringer is silent or vibrate. Otherwise this step sets no sound.
                val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                val ringerMode = audioManager.ringerMode
                if (!message.soundUrl.isValidWebUrl() || !settings.isSoundAllowed() || ringerMode != AudioManager.RINGER_MODE_NORMAL) {
                    builder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                }
            }),
            NotificationStep(BADGE, {
                // A null badgeState skips this step. A value of 3 sets the number to 3, while 0 or
                // a negative value only logs a warning.
                message.badgeState?.toInt()?.let {
                    if (it > 0) {
                        builder.setNumber(it)
                    } else {
                        Plog.warn("Notification", "Notification badge value should not be less than 1 otherwise it will be ignored")
                    }
                }
            }),
            NotificationStep(PRIORITY, {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // Each of the five standard priorities, from -2 to 2, maps to itself. Any
                    // other value, for example 7, is raised to PRIORITY_MAX.
                    when (message.priority) {
                        Notification.PRIORITY_MIN -> builder.setPriority(Notification.PRIORITY_MIN)
                        Notification.PRIORITY_LOW -> builder.setPriority(Notification.PRIORITY_LOW)
                        Notification.PRIORITY_DEFAULT -> builder.setPriority(Notification.PRIORITY_DEFAULT)
                        Notification.PRIORITY_HIGH -> builder.setPriority(Notification.PRIORITY_HIGH)
                        Notification.PRIORITY_MAX -> builder.setPriority(Notification.PRIORITY_MAX)
                        else -> builder.setPriority(Notification.PRIORITY_MAX)
                    }
                }
            })
        )

        // concatMap runs each step to completion before starting the next, so the steps keep their
        // array order against the one builder.
        return Observable.fromIterable(steps.toList())
            .concatMap { step ->
                try {
                    // Any Throwable is caught here, so one failing step is logged with its stage
                    // and the remaining steps still run.
                    step.setValue()
                    // The same noError instance is emitted for every success. Throwable equality
                    // is identity, so the filter that follows removes exactly these and keeps only
                    // real exceptions.
                    Observable.just(noError)
                } catch (e: Throwable) {
                    Plog.error("Notification", "Exception in setting ${step.stage} in Notification")
                    Observable.just(e)
                }
            }
            // Keep only the steps that failed
            .filter { it != noError }
            .toList()
            .flatMap {
                // The collected exceptions do not change the outcome. The notification is built
                // from the builder's current state even if every step failed.
                val notification: Notification = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    builder.build()
                } else {
                    // Below Jelly Bean, build() is unavailable, so the older notification property
                    // produces the result.
                    builder.notification
                }
                Single.just(notification)
            }
    }


    private fun newBuilder(): Notification.Builder {
        // The accent color is applied only from Lollipop, where setColor exists, and only when the
        // message carries smallIconColor.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val notificationAppColor = message.smallIconColor
            Plog.debug("Notification", message.toString())
            if (notificationAppColor != null) {
                Notification.Builder(context).setColor(notificationAppColor)
            } else {
                Notification.Builder(context)
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Notification.Builder(context)
        } else {
            // Below Android 4.1 the plain builder is still returned. The warning is only logged,
            // and the JELLY_BEAN checks inside the steps skip the styles and priority on such
            // devices.
            Plog.warn("Notification", "Garnevan", "Notification style not supported below Android 4.1")
            Notification.Builder(context)
        }
    }

}
