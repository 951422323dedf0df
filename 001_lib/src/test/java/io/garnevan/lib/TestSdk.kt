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
