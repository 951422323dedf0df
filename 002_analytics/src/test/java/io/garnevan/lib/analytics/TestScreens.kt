package io.garnevan.lib.analytics

import android.os.Bundle
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import com.squareup.moshi.Moshi
import io.garnevan.lib.analytics.dagger.AnalyticsComponent
import io.garnevan.lib.dagger.CoreComponent
import io.garnevan.lib.internal.GarnevanInitializer
import io.garnevan.lib.internal.GarnevanInternals
import io.garnevan.lib.internal.cpuThread
import io.garnevan.server.ServerStandIn
import io.reactivex.Completable
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A screen with a text "Ok", a switch that is on, a button and a fragment container. */
open class PlainActivity : AppCompatActivity() {
    var ownClicks = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LinearLayout(this).apply {
            addView(TextView(context).apply { id = android.R.id.text1; text = "Ok" })
            addView(Switch(context).apply { id = android.R.id.toggle; isChecked = true })
            addView(Button(context).apply { id = android.R.id.button1; setOnClickListener { ownClicks++ } })
            addView(FrameLayout(context).apply { id = android.R.id.custom })
        })
    }
}

class FirstActivity : PlainActivity()

/** Shows OuterFragment in its container "custom", and InnerFragment nested in it (container "list"). */
class FragmentsActivity : PlainActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fragmentManager.beginTransaction().add(android.R.id.custom, OuterFragment()).commit()
    }
}

class OuterFragment : Fragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        childFragmentManager.beginTransaction().add(android.R.id.list, InnerFragment()).commit()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?) =
        FrameLayout(inflater.context).apply { id = android.R.id.list }
}

class InnerFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?) =
        FrameLayout(inflater.context).apply { addView(TextView(context).apply { id = android.R.id.summary; text = "inner" }) }
}

/** Runs what is due on the main looper (after [time]) and on the cpu thread. */
fun settle(time: Duration = Duration.ZERO) {
    repeat(2) {
        Completable.complete().subscribeOn(cpuThread()).blockingAwait()
        shadowOf(Looper.getMainLooper()).idleFor(if (it == 0) time else Duration.ZERO)
    }
}

fun startSdk(): ServerStandIn {
    Robolectric.setupContentProvider(GarnevanInitializer::class.java)
    return ServerStandIn.connect(GarnevanInternals.getComponent(CoreComponent::class.java)!!.postOffice())
}

val analyticsComponent get() = GarnevanInternals.getComponent(AnalyticsComponent::class.java)!!

val coreComponent get() = GarnevanInternals.getComponent(CoreComponent::class.java)!!

/** The upstream messages of [type] that reached the server, as JSON values. */
@Suppress("UNCHECKED_CAST")
fun ServerStandIn.messages(type: Int): List<Map<String, Any?>> = received.flatMap {
    (Moshi.Builder().build().adapter(Map::class.java).fromJson(it)!![type.toString()] as List<Map<String, Any?>>?).orEmpty()
}
