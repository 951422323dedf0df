package io.garnevan.lib.analytics.messages.upstream

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import io.garnevan.lib.analytics.goal.GoalType
import io.garnevan.lib.analytics.goal.ViewGoal
import io.garnevan.lib.messaging.TypedUpstreamMessage

/**
 * Upstream message type 83: a goal was reached, with the values of its view goals (keyed by view
 * id, type and fragment) and the view goals whose value could not be read.
 */
@JsonClass(generateAdapter = true)
internal class GoalReachedMessage(
    @Json(name = "session_id")
    val sessionId: String,
    @Json(name = "type")
    val type: GoalType,
    @Json(name = "name")
    val name: String,
    @Json(name = "view_goals")
    val viewGoalResultList: Map<String, String?>,
    @Json(name = "view_goals_with_error")
    val viewGoalErrorList: List<ViewGoal>,
    @Json(name = "activity_funnel")
    val activityFunnel: List<String>,
    @Json(name = "fragment_funnel")
    val fragmentFunnel: List<String>
) : TypedUpstreamMessage<GoalReachedMessage>(83, { it.adapter(GoalReachedMessage::class.java) })
