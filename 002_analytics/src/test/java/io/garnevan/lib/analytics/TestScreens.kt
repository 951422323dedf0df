package io.garnevan.lib.analytics

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import io.garnevan.lib.analytics.dagger.AnalyticsComponent
import io.garnevan.lib.internal.GarnevanInternals

/** A screen with a text "Ok", a switch that is on, a button and a fragment container. */
open class PlainActivity : AppCompatActivity() {
    /**
     * Counts the button's own clicks, to show that goal tracking leaves the listener in place.
     */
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
open class FragmentsActivity : PlainActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fragmentManager.beginTransaction().add(android.R.id.custom, OuterFragment()).commit()
    }
}

/**
 * Same fragments under another activity name, so config entries naming it affect only this screen.
 */
class OtherFragmentsActivity : FragmentsActivity()

class OuterFragment : Fragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Added in onCreate, before this fragment has a view. The child goes into the "list"
        // container that onCreateView returns.
        childFragmentManager.beginTransaction().add(android.R.id.list, InnerFragment()).commit()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?) =
        FrameLayout(inflater.context).apply { id = android.R.id.list }
}

class InnerFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?) =
        FrameLayout(inflater.context).apply { addView(TextView(context).apply { id = android.R.id.summary; text = "inner" }) }
}

/**
 * Fails through !! when the SDK has not been started.
 */
val analyticsComponent get() = GarnevanInternals.getComponent(AnalyticsComponent::class.java)!!

/** The fragments a session message (or one of its fragments) shows in container [id]. */
@Suppress("UNCHECKED_CAST")
fun Map<String, Any?>.fragmentsIn(id: String) = (this["fragments"] as Map<String, List<Map<String, Any?>>>).getValue(id)
