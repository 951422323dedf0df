package io.garnevan.lib.analytics.goal

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

/**
 * Reads and writes FragmentReachGoal using the snake_case keys in options.
 */
class FragmentReachGoalJsonAdapter(moshi: Moshi) : JsonAdapter<FragmentReachGoal>() {
  override fun toString(): String = "GeneratedJsonAdapter(FragmentReachGoal)"

  /**
   * Option order fixes the indices returned by selectName: 0 goal_type, 1 name, 2 activity,
   * 3 fragment_info, 4 funnel, 5 view_goals.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("goal_type", "name",
      "activity", "fragment_info", "funnel", "view_goals")

  private val goalTypeAdapter: JsonAdapter<GoalType> = moshi.adapter(GoalType::class.java,
      emptySet(), "goalType")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val goalMessageFragmentInfoAdapter: JsonAdapter<GoalMessageFragmentInfo> =
      moshi.adapter(GoalMessageFragmentInfo::class.java, emptySet(), "goalMessageFragmentInfo")

  private val mutableListOfStringAdapter: JsonAdapter<MutableList<String>> = moshi.adapter(
      Types.newParameterizedType(MutableList::class.java, String::class.java), emptySet(), "fragmentFunnel")

  private val setOfViewGoalAdapter: JsonAdapter<Set<ViewGoal>> = moshi.adapter(Types.newParameterizedType(Set::class.java,
      ViewGoal::class.java), emptySet(), "viewGoals")

  override fun fromJson(reader: JsonReader): FragmentReachGoal {
    var goalType: GoalType? = null
    var name: String? = null
    var activityClassName: String? = null
    var goalMessageFragmentInfo: GoalMessageFragmentInfo? = null
    var fragmentFunnel: MutableList<String>? = null
    var viewGoals: Set<ViewGoal>? = null
    reader.beginObject()
    // A key given twice keeps its last value. An explicit JSON null for any known key throws
    // instead of falling back to a default.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> goalType = goalTypeAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'goalType' was null at ${reader.path}")
        1 -> name = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'name' was null at ${reader.path}")
        2 -> activityClassName = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'activityClassName' was null at ${reader.path}")
        3 -> goalMessageFragmentInfo = goalMessageFragmentInfoAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'goalMessageFragmentInfo' was null at ${reader.path}")
        4 -> fragmentFunnel = mutableListOfStringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'fragmentFunnel' was null at ${reader.path}")
        5 -> viewGoals = setOfViewGoalAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'viewGoals' was null at ${reader.path}")
      }
    }
    reader.endObject()

    // Name, activity and fragment_info are required; the secondary constructor gives the defaults
    // for the others: FRAGMENT_REACH, an empty funnel and no view goals.
    val tempGoal = FragmentReachGoal(
        name = name ?: throw JsonDataException("Required property 'name' missing at ${reader.path}"),
        activityClassName = activityClassName ?: throw JsonDataException(
            "Required property 'activityClassName' missing at ${reader.path}"),
        info = goalMessageFragmentInfo ?: throw JsonDataException(
            "Required property 'goalMessageFragmentInfo' missing at ${reader.path}")
    )
    // Keys absent from the JSON keep tempGoal's defaults. A goal_type that is present replaces
    // FRAGMENT_REACH.
    return tempGoal.copy(
        goalType = goalType ?: tempGoal.goalType,
        fragmentFunnel = fragmentFunnel ?: tempGoal.fragmentFunnel,
        viewGoals = viewGoals ?: tempGoal.viewGoals
    )
  }

  /**
   * Writes all six keys, defaults included, so reading this output back never relies on the
   * defaults.
   */
  override fun toJson(writer: JsonWriter, value: FragmentReachGoal?) {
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
    writer.name("fragment_info")
    goalMessageFragmentInfoAdapter.toJson(writer, value.goalMessageFragmentInfo)
    writer.name("funnel")
    mutableListOfStringAdapter.toJson(writer, value.fragmentFunnel)
    writer.name("view_goals")
    setOfViewGoalAdapter.toJson(writer, value.viewGoals)
    writer.endObject()
  }
}
