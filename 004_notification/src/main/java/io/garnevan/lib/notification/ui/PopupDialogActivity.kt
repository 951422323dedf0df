package io.garnevan.lib.notification.ui

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import io.garnevan.lib.internal.GarnevanInternals
import io.garnevan.lib.internal.GarnevanMoshi
import io.garnevan.lib.internal.cpuThread
import io.garnevan.lib.messaging.PostOffice
import io.garnevan.lib.notification.actions.ActionHandler
import io.garnevan.lib.notification.actions.DialogAction
import io.garnevan.lib.notification.dagger.NotificationComponent
import io.garnevan.lib.notification.messages.downstream.NotificationButton
import io.garnevan.lib.notification.messages.downstream.NotificationMessage
import io.garnevan.lib.notification.messages.upstream.UserInputDataMessage
import io.garnevan.lib.notification.utils.IconResolver
import io.garnevan.lib.notification.utils.ImageDownloader
import io.garnevan.lib.utils.isValidWebUrl
import io.garnevan.lib.utils.rx.justDo
import javax.inject.Inject

/**
 * Shows a dialog action: its icon (downloaded, or the app's drawable of that name), title, content,
 * an input field per input and its buttons. A button sends what was typed as UserInputDataMessage,
 * runs its own action and closes the dialog.
 */
class PopupDialogActivity : Activity() {
    @Inject lateinit var garnevanMoshi: GarnevanMoshi
    @Inject lateinit var context: Context
    @Inject lateinit var actionHandler: ActionHandler
    @Inject lateinit var postOffice: PostOffice
    @Inject lateinit var imageDownloader: ImageDownloader

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without the component the lateinit fields would stay unset, so the activity closes
        // before touching them.
        val component = GarnevanInternals.getComponent(NotificationComponent::class.java) ?: return finish()
        component.inject(this)
        // Both extras hold JSON. If either is missing or reads as null, the dialog closes before
        // any view is built.
        val message = intent.getStringExtra("notification")?.let { garnevanMoshi.adapter(NotificationMessage::class.java).fromJson(it) }
        val dialog = intent.getStringExtra("dialog")?.let { garnevanMoshi.adapter(DialogAction::class.java).fromJson(it) }
        if (message == null || dialog == null) return finish()

        val layout = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        // The icon view is added first while still empty, so it keeps the top place when its image
        // arrives later.
        val icon = ImageView(this).also { layout.addView(it) }
        dialog.title?.let { layout.addView(TextView(this).apply { text = it }) }
        dialog.content?.let { layout.addView(TextView(this).apply { text = it }) }
        // There is one field per input, in the order of dialog.inputs, and onButtonClick relies on
        // that order.
        val fields = dialog.inputs.map { input -> EditText(this).apply { hint = input }.also { layout.addView(it) } }
        // Buttons appear by their order value, not by their place in the list.
        dialog.buttons.sortedBy { it.order }.forEach { button ->
            layout.addView(Button(this).apply {
                text = button.text
                setOnClickListener { onButtonClick(message, dialog, fields, button) }
            })
        }
        setContentView(layout)

        val iconUrl = dialog.iconUrl
        // A web URL is downloaded off the main thread and set back on it. Anything else is looked
        // up as a drawable name, and an unknown name (0) leaves the icon empty.
        if (iconUrl.isValidWebUrl()) cpuThread {
            val bitmap = imageDownloader.downloadBitmap(iconUrl!!)
            runOnUiThread { icon.setImageBitmap(bitmap) }
        } else IconResolver.resolveIconId(this, iconUrl).takeIf { it != 0 }?.let { icon.setImageResource(it) }
    }

    private fun onButtonClick(message: NotificationMessage, dialog: DialogAction, fields: List<EditText>, button: NotificationButton) {
        if (fields.isNotEmpty()) {
            // Pairs input names with typed text, e.g. inputs ["comment"] and typed "great" give
            // {comment=great}. A repeated input name keeps only its last text.
            val data = dialog.inputs.zip(fields) { input, field -> input to field.text.toString() }.toMap()
            postOffice.sendMessage(UserInputDataMessage(message.messageId, data))
        }
        // justDo starts the action on its own; finish does not wait for it.
        button.action.toCompletable(actionHandler.createActionContext(message)).justDo("Notification", "Dialog")
        finish()
    }
}
