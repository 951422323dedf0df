/*
 * Builds one Moshi JsonAdapter.Factory for the Action type that reads each JSON object's
 * "action_type" field to choose which subtype adapter handles it. Ten subtypes are each bound to a
 * one-letter code, and a default adapter and an error fallback value are set on the same factory
 * before it is returned.
 */
package io.garnevan.lib.notification.actions

import com.squareup.moshi.JsonAdapter
import io.garnevan.lib.utils.moshi.RuntimeJsonAdapterFactory

object ActionJsonFactories {
    /** Polymorphic factory that picks the action adapter from the "action_type" code. */
    @JvmStatic
    fun createAdapterFactory(): JsonAdapter.Factory {
        // Every subtype registered below is keyed by the string found in the "action_type" field.
        val factory = RuntimeJsonAdapterFactory.of(Action::class.java, "action_type")
        // Each lambda is given a Moshi instance and builds the subtype's adapter with that
        // subtype's companion object as the receiver.
        factory.registerSubtype("D", DismissAction::class.java) { moshi ->
            with(DismissAction.Companion) { DismissActionJsonAdapter(moshi) }
        }
        factory.registerSubtype("A", AppAction::class.java) { moshi ->
            with(AppAction.Companion) { AppActionJsonAdapter(moshi) }
        }
        factory.registerSubtype("U", UrlAction::class.java) { moshi ->
            with(UrlAction.Companion) { UrlActionJsonAdapter(moshi) }
        }
        factory.registerSubtype("I", IntentAction::class.java) { moshi ->
            with(IntentAction.Companion) { IntentActionJsonAdapter(moshi) }
        }
        factory.registerSubtype("C", CafeBazaarRateAction::class.java) { moshi ->
            with(CafeBazaarRateAction.Companion) { CafeBazaarRateActionJsonAdapter(moshi) }
        }
        factory.registerSubtype("G", DialogAction::class.java) { moshi ->
            with(DialogAction.Companion) { DialogActionJsonAdapter(moshi) }
        }
        factory.registerSubtype("L", DownloadAppAction::class.java) { moshi ->
            with(DownloadAppAction.Companion) { DownloadAppActionJsonAdapter(moshi) }
        }
        factory.registerSubtype("W", WebViewAction::class.java) { moshi ->
            with(WebViewAction.Companion) { WebViewActionJsonAdapter(moshi) }
        }
        factory.registerSubtype("O", DownloadAndWebViewAction::class.java) { moshi ->
            with(DownloadAndWebViewAction.Companion) { DownloadAndWebViewActionJsonAdapter(moshi) }
        }
        factory.registerSubtype("T", UserActivityAction::class.java) { moshi ->
            with(UserActivityAction.Companion) { UserActivityActionJsonAdapter(moshi) }
        }
        // The default builds the adapter for FallbackAction, with no code attached.
        factory.registerDefault { moshi ->
            with(FallbackAction.Companion) { FallbackActionJsonAdapter(moshi) }
        }
        // A new FallbackAction instance is the value handed over when parsing fails.
        factory.setFallbackValueOnError(FallbackAction())
        // The factory has no effect until it is added to a Moshi builder.
        return factory
    }
}
