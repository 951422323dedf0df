package io.garnevan.lib

import android.os.Looper
import io.garnevan.lib.dagger.CoreComponent
import io.garnevan.lib.internal.GarnevanInitializer
import io.garnevan.lib.internal.GarnevanInternals
import io.garnevan.lib.internal.cpuThread
import io.garnevan.server.ServerStandIn
import io.reactivex.Completable
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Starts the SDK as Android would, with the stand-in server connected.
 */
fun startSdk(): Pair<CoreComponent, ServerStandIn> {
    Robolectric.setupContentProvider(GarnevanInitializer::class.java)
    val core = GarnevanInternals.getComponent(CoreComponent::class.java)!!
    return core to ServerStandIn.connect(core.postOffice())
}

/**
 * The messages of [type] in each parcel the server received that holds some.
 */
fun ServerStandIn.messagesOf(type: Int): List<List<Map<String, Any?>>> = received.mapNotNull {
    @Suppress("UNCHECKED_CAST")
    (com.squareup.moshi.Moshi.Builder().build().adapter(Map::class.java).fromJson(it)!![type.toString()] as List<Map<String, Any?>>?)
}

/**
 * Lets [time] pass on the main looper, running what the cpu thread is handed meanwhile.
 */
fun settle(time: Duration = Duration.ZERO) {
    repeat(3) {
        Completable.complete().subscribeOn(cpuThread()).blockingAwait()
        shadowOf(Looper.getMainLooper()).idle()
    }
    if (!time.isZero) {
        shadowOf(Looper.getMainLooper()).idleFor(time)
        settle()
    }
}
