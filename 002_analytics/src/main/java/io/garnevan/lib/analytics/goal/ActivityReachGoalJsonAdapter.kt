/*
 * Converts ActivityReachGoal to and from a JSON object, delegating each field to a Moshi adapter
 * fetched once at construction. fromJson gathers keys in any order into nullable locals. It then
 * builds the goal from the two required strings and overlays the optional fields with copy, so
 * absent optional keys keep the secondary constructor's defaults. toJson always writes all five
 * keys in one fixed order.
 */
package io.garnevan.lib.analytics.goal

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

internal class ActivityReachGoalJsonAdapter(moshi: Moshi) : JsonAdapter<ActivityReachGoal>() {
  override fun toString(): String = "GeneratedJsonAdapter(ActivityReachGoal)"

  /**
   * The position of each key here is the index selectName returns, so the when branches 0 to 4
   * depend on this order staying unchanged.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("goal_type", "name",
      "activity", "funnel", "view_goals")

  private val goalTypeAdapter: JsonAdapter<GoalType> = moshi.adapter(GoalType::class.java,
      emptySet(), "goalType")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java,
      String::class.java), emptySet(), "activityFunnel")

  private val setOfViewGoalAdapter: JsonAdapter<Set<ViewGoal>> = moshi.adapter(Types.newParameterizedType(Set::class.java,
      ViewGoal::class.java), emptySet(), "viewGoals")

  /**
   * Example: {"name":"A","activity":"B","x":1} yields name A, activity B, type ACTIVITY_REACH, an
   * empty funnel and no view goals, with "x" skipped.
   */
  override fun fromJson(reader: JsonReader): ActivityReachGoal {
    var goalType: GoalType? = null
    var name: String? = null
    var activityClassName: String? = null
    var activityFunnel: List<String>? = null
    var viewGoals: Set<ViewGoal>? = null
    reader.beginObject()
    // A repeated key just reassigns its local, so the last occurrence wins.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A key given an explicit JSON null is rejected here, unlike an absent key, which falls
          // back to a default below.
          goalType = goalTypeAdapter.fromJson(reader) ?: throw JsonDataException(
              "Non-null value 'goalType' was null at ${reader.path}")
        }
        1 -> {
          name = stringAdapter.fromJson(reader) ?: throw JsonDataException(
              "Non-null value 'name' was null at ${reader.path}")
        }
        2 -> {
          activityClassName = stringAdapter.fromJson(reader) ?: throw JsonDataException(
              "Non-null value 'activityClassName' was null at ${reader.path}")
        }
        3 -> {
          activityFunnel = listOfStringAdapter.fromJson(reader) ?: throw JsonDataException(
              "Non-null value 'activityFunnel' was null at ${reader.path}")
        }
        4 -> {
          viewGoals = setOfViewGoalAdapter.fromJson(reader) ?: throw JsonDataException(
              "Non-null value 'viewGoals' was null at ${reader.path}")
        }
      }
    }
    // Consumes the closing brace so the reader is left just past this object for the caller.
    reader.endObject()

    // Only name and activity are required; a missing one throws with the reader path, but only
    // after the whole object has been read.
    val tempGoal = ActivityReachGoal(
            name = name ?: throw JsonDataException("Required property 'name' missing at ${reader.path}"),
            activityClassName = activityClassName ?: throw JsonDataException(
                    "Required property 'activityClassName' missing at ${reader.path}")
    )

    // The elvis fallbacks take the defaults from tempGoal, so a goal with no optional keys equals
    // tempGoal field for field.
    return tempGoal.copy(
            goalType = goalType ?: tempGoal.goalType,
            activityFunnel = activityFunnel ?: tempGoal.activityFunnel,
            viewGoals = viewGoals ?: tempGoal.viewGoals
    )
  }

  override fun toJson(writer: JsonWriter, value: ActivityReachGoal?) {
    // Null is refused rather than written as JSON null.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("goal_type")
    goalTypeAdapter.toJson(writer, value.goalType)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("activity")
    stringAdapter.toJson(writer, value.activityClassName)
    writer.name("funnel")
    listOfStringAdapter.toJson(writer, value.activityFunnel)
    writer.name("view_goals")
    setOfViewGoalAdapter.toJson(writer, value.viewGoals)
    writer.endObject()
  }
}
