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
    // Creating the provider runs the SDK start as an app launch would; storage persists across
    // repeated calls.
    Robolectric.setupContentProvider(GarnevanInitializer::class.java)
    val core = GarnevanInternals.getComponent(CoreComponent::class.java)!!
    return core to ServerStandIn.connect(core.postOffice())
}

/**
 * The messages of [type] in each parcel the server received that holds some.
 */
fun ServerStandIn.messagesOf(type: Int): List<List<Map<String, Any?>>> = received.mapNotNull {
    // A parcel without this type gives null and is left out.
    @Suppress("UNCHECKED_CAST")
    (com.squareup.moshi.Moshi.Builder().build().adapter(Map::class.java).fromJson(it)!![type.toString()] as List<Map<String, Any?>>?)
}

/**
 * Waits for what the cpu thread was handed, and for what that work hands it in turn (a task that
 * subscribes on the cpu thread), two levels deep.
 */
private fun drainCpuThread() = repeat(3) { Completable.complete().subscribeOn(cpuThread()).blockingAwait() }

/**
 * Runs what is due on the main looper and what the cpu thread was handed, until both are quiet.
 */
fun quiesce() {
    val looper = shadowOf(Looper.getMainLooper())
    do {
        // Drained on both sides of idling, because main-looper work may hand new jobs to the cpu
        // thread; looping stops once nothing on the looper is due.
        drainCpuThread()
        looper.idle()
        drainCpuThread()
    } while (!looper.isIdle)
}

/**
 * Lets [time] pass on the main looper in small steps, quiescing after each, so that work the cpu
 * thread does meanwhile reads the clock at most a step late.
 */
fun settle(time: Duration = Duration.ZERO) {
    quiesce()
    // A hundredth of the time, at least 100 ms: 6 s goes in 100 ms steps, 2 h in 72 s steps.
    val step = maxOf(Duration.ofMillis(100), time.dividedBy(100))
    var left = time
    while (left > Duration.ZERO) {
        // The last step is shortened so exactly the given time passes.
        val next = minOf(step, left)
        shadowOf(Looper.getMainLooper()).idleFor(next)
        quiesce()
        left -= next
    }
}
