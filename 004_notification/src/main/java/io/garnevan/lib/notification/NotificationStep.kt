package io.garnevan.lib.notification

/**
 * One step of NotificationPipeline: [apply] sets its part of the notification. When it throws,
 * [fallback] (if any) sets a safe value before the error goes on to the pipeline.
 */
internal class NotificationStep(
    val stage: NotificationStage,
    private val fallback: (() -> Unit)?,
    private val apply: () -> Unit
) {
    /**
     * A step with no fallback, so a failure goes straight on to the pipeline.
     */
    constructor(stage: NotificationStage, apply: () -> Unit) : this(stage, null, apply)

    fun setValue() {
        // Throwable, not only Exception, so errors also get the fallback. The error is then
        // rethrown so the pipeline still sees it.
        try {
            apply()
        } catch (e: Throwable) {
            fallback?.invoke()
            throw e
        }
    }
}

enum class NotificationStage {
    ACTION_INTENT, DISMISS_INTENT, BACKGROUND_IMAGE, CONTENT, BIG_CONTENT, IMAGE, SMALL_ICON, ICON,
    DIALOG_ICON, BUTTONS, TICKER, AUTO_CANCEL, ON_GOING, CHANNEL_ID, LED, SOUND, BADGE, PRIORITY
}

/**
 * A resource the message names that the device could not provide; sent with the build status.
 */
enum class NotificationErrorType {
    ICON_NOT_EXIST
}

/**
 * What became of a notification message, reported upstream by MessageSender.
 */
enum class NotificationStatus {
    PUBLISHED, BUILD_FAILED, PARSE_FAILED
}
