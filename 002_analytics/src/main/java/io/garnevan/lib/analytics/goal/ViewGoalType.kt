/*
 * Lists the view kinds a view goal can target, each tied to its Android View class, and serialized
 * by Moshi as "text" or "switch".
 */
package io.garnevan.lib.analytics.goal

import android.view.View
import android.widget.Switch
import android.widget.TextView
import com.squareup.moshi.Json
import kotlin.reflect.KClass

enum class ViewGoalType(val type: KClass<out View>) {
  @Json(name = "text")
  TEXT_VIEW(TextView::class),

  @Json(name = "switch")
  SWITCH(Switch::class)
}
