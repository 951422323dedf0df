/*
 * Converts ButtonClickGoal to and from a JSON object with Moshi, mapping snake_case keys to its
 * properties. Each field is handled by a per-type adapter fetched from the Moshi instance when the
 * adapter is built. Reading first gathers the fields into locals. It then builds the goal from the
 * three required values and overlays the optional ones with copy. Writing always emits all six
 * keys in a fixed order.
 */
package io.garnevan.lib.analytics.goal

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

internal class ButtonClickGoalJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ButtonClickGoal>() {
    /**
     * selectName returns a key's index in this list, so the branches 0 to 5 in fromJson depend on
     * this order. Reordering the keys would send values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("goal_type", "name",
            "activity", "fragment_info", "id", "view_goals")

    private val goalTypeAdapter: JsonAdapter<GoalType> = moshi.adapter(GoalType::class.java,
            emptySet(), "goalType")
    /**
     * This one String adapter is shared by name, activity and id.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "name")
    private val nullableGoalMessageFragmentInfoAdapter: JsonAdapter<GoalMessageFragmentInfo> =
            moshi.adapter(GoalMessageFragmentInfo::class.java, emptySet(), "goalMessageFragmentInfo")
    private val setOfViewGoalAdapter: JsonAdapter<Set<ViewGoal>> = moshi.adapter(Types.newParameterizedType(Set::class.java, ViewGoal::class.java), emptySet(), "viewGoals")

    override fun toString(): String = "GeneratedJsonAdapter(ButtonClickGoal)"

    override fun fromJson(reader: JsonReader): ButtonClickGoal? {
        var goalType: GoalType? = null
        var name: String? = null
        var activityClassName: String? = null
        var goalMessageFragmentInfo: GoalMessageFragmentInfo? = null
        // Fragment info may be JSON null, so this flag tells an explicit null apart from an absent
        // key. An explicit null replaces the default, while a missing key keeps it.
        var goalMessageFragmentInfoSet = false
        var buttonId: String? = null
        var viewGoals: Set<ViewGoal>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null here, such as "goal_type": null, fails at once with the
                // reader path instead of falling back to the default.
                0 -> goalType = goalTypeAdapter.fromJson(reader) ?: throw
                    JsonDataException("Non-null value 'goalType' was null at ${reader.path}")
                1 -> name = stringAdapter.fromJson(reader) ?: throw
                    JsonDataException("Non-null value 'name' was null at ${reader.path}")
                2 -> activityClassName = stringAdapter.fromJson(reader) ?: throw
                    JsonDataException("Non-null value 'activityClassName' was null at ${reader.path}")
                3 -> {
                    goalMessageFragmentInfo = nullableGoalMessageFragmentInfoAdapter.fromJson(reader)
                    goalMessageFragmentInfoSet = true
                }
                4 -> buttonId = stringAdapter.fromJson(reader) ?: throw
                    JsonDataException("Non-null value 'buttonID' was null at ${reader.path}")
                5 -> viewGoals = setOfViewGoalAdapter.fromJson(reader) ?: throw
                        JsonDataException("Non-null value 'viewGoals' was null at ${reader.path}")
                -1 -> {
                    // selectName returned -1 without consuming the key, so both the name and its
                    // value are skipped to keep the reader aligned with the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only name, activity and id have no fallback. A missing one throws, and the reported path
        // is the one after endObject.
        val result = ButtonClickGoal(
                name ?: throw JsonDataException("Required property 'name' missing at ${reader.path}"),
                activityClassName ?: throw JsonDataException("Required property 'activityClassName' missing at ${reader.path}"),
                buttonId ?: throw JsonDataException("Required property 'buttonID' missing at ${reader.path}")
        )
        // Properties absent from the JSON keep the defaults of the constructed goal
        return result.copy(
                goalType = goalType ?: result.goalType,
                goalMessageFragmentInfo = if (goalMessageFragmentInfoSet) goalMessageFragmentInfo else result.goalMessageFragmentInfo,
                viewGoals = viewGoals ?: result.viewGoals
        )
    }

    override fun toJson(writer: JsonWriter, value: ButtonClickGoal?) {
        // Null values are rejected here, and callers who need them must wrap the adapter with
        // nullSafe.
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
        nullableGoalMessageFragmentInfoAdapter.toJson(writer, value.goalMessageFragmentInfo)
        writer.name("id")
        stringAdapter.toJson(writer, value.buttonID)
        writer.name("view_goals")
        setOfViewGoalAdapter.toJson(writer, value.viewGoals)
        writer.endObject()
    }
}
