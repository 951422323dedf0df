package io.garnevan.lib.notification

import android.app.Notification
import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import io.garnevan.lib.internal.GarnevanConfig
import io.garnevan.lib.internal.GarnevanMoshi
import io.garnevan.lib.notification.messages.downstream.NotificationMessage
import io.garnevan.lib.notification.utils.ImageDownloader
import io.garnevan.lib.utils.isValidWebUrl
import io.garnevan.lib.utils.log.Plog
import io.reactivex.Single
import javax.inject.Inject

/**
 * What NotificationPipeline is built with; builds the Android notification for a message.
 */
class NotificationDependencies @Inject constructor(
    private val context: Context,
    private val logger: NotificationLogger,
    private val errorHandler: NotificationErrorHandler,
    private val imageDownloader: ImageDownloader,
    private val garnevanConfig: GarnevanConfig,
    private val garnevanMoshi: GarnevanMoshi
) {
    /**
     * Players still preparing or playing. Each leaves the set when it completes, when it fails, or
     * when setting it up throws.
     */
    private val players = mutableSetOf<MediaPlayer>()

    /**
     * A new NotificationPipeline per call, so no pipeline state is shared between messages.
     */
    fun buildNotification(message: NotificationMessage): Single<Notification> = NotificationPipeline(context, message,
        garnevanMoshi, imageDownloader.httpUtils, logger, garnevanConfig, errorHandler).buildNotification()

    /**
     * Plays the message's own sound once it is shown, under the conditions in which the pipeline
     * left the default sound out: a valid web URL, sound allowed, the ringer in normal mode.
     */
    fun playSound(message: NotificationMessage) {
        val ringerMode = (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager).ringerMode
        val soundUrl = message.soundUrl
        // If any check fails, no player is created and nothing joins the set; silent and vibrate
        // ringer modes play nothing.
        if (!soundUrl.isValidWebUrl() || !garnevanConfig.isSoundAllowed() || ringerMode != AudioManager.RINGER_MODE_NORMAL) return
        val player = MediaPlayer()
        // Held until it is done, so that it is not collected while it plays.
        synchronized(players) { players += player }
        // Releases the player and drops it from the set. The listeners and the catch below all end
        // here.
        val done = { mp: MediaPlayer -> mp.release(); synchronized(players) { players -= mp } }
        try {
            player.setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build())
            player.setDataSource(soundUrl)
            // Starts only once asynchronous preparation has finished.
            player.setOnPreparedListener { it.start() }
            player.setOnCompletionListener { done(it) }
            // Returning true marks the error handled, so the completion listener is not also
            // called and done runs once.
            player.setOnErrorListener { mp, _, _ -> done(mp); true }
            player.prepareAsync()
        } catch (e: Exception) {
            // If setDataSource or prepareAsync throws, no listener will fire, so the player is
            // released and dropped here.
            done(player)
            Plog.error("Notification", "Playing the notification sound failed", e, "Message Id" to message.messageId)
        }
    }
}

/**
 * Whether a notification may play its own sound from its sound URL instead of the default one.
 */
internal fun GarnevanConfig.isSoundAllowed() = getBoolean("notification_sound_allowed", true)
