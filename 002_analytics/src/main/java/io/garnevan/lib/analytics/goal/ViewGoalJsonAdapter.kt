/*
 * Converts ViewGoal to and from JSON objects by hand. Type, id and activity are required and may
 * not be null; target_values may be absent but not null; fragment_info may be absent or null.
 * Defaults for missing optional fields come from the three-argument ViewGoal constructor, so
 * changing that constructor changes what decoding produces. Writing always emits all five keys in
 * a fixed order.
 */
package io.garnevan.lib.analytics.goal

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class ViewGoalJsonAdapter(moshi: Moshi) : JsonAdapter<ViewGoal>() {
    /**
     * Positions here must match the 0 to 4 branches in fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("type", "target_values", "id", "activity", "fragment_info")

    private val viewGoalTypeAdapter: JsonAdapter<ViewGoalType> =
        moshi.adapter(ViewGoalType::class.java, emptySet(), "viewType")

    private val listOfViewGoalTargetValueAdapter: JsonAdapter<List<ViewGoalTargetValue>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                ViewGoalTargetValue::class.java
            ),
            emptySet(),
            "targetValues"
        )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "viewID")

    /**
     * Declared nullable so a JSON null for fragment_info decodes to null instead of failing.
     */
    private val nullableGoalMessageFragmentInfoAdapter:
        JsonAdapter<GoalMessageFragmentInfo?> =
        moshi.adapter(
            GoalMessageFragmentInfo::class.java,
            emptySet(),
            "goalMessageFragmentInfo"
        )

    override fun toString(): String = "GeneratedJsonAdapter(ViewGoal)"

    override fun fromJson(reader: JsonReader): ViewGoal {
        var viewType: ViewGoalType? = null
        var targetValues: List<ViewGoalTargetValue>? = null
        var viewID: String? = null
        var activityClassName: String? = null
        var goalMessageFragmentInfo: GoalMessageFragmentInfo? = null
        // Tells a missing fragment_info key apart from one present with a null value.
        var goalMessageFragmentInfoIsSet = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A present but null type fails at once, reporting the reader path.
                0 -> viewType = viewGoalTypeAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'viewType' was null at ${reader.path}")
                1 -> targetValues = listOfViewGoalTargetValueAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'targetValues' was null at ${reader.path}")
                2 -> viewID = stringAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'viewID' was null at ${reader.path}")
                3 -> activityClassName = stringAdapter.fromJson(reader)
                    ?: throw JsonDataException("Non-null value 'activityClassName' was null at ${reader.path}")
                4 -> {
                    // goalMessageFragmentInfo is the only nullable property in this DTO;
                    // track presence separately so a genuine `null` JSON value is
                    // distinguishable from an absent field.
                    goalMessageFragmentInfo =
                        nullableGoalMessageFragmentInfoAdapter.fromJson(reader)
                    goalMessageFragmentInfoIsSet = true
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Checked after the whole object is read, so a missing required field is reported at the
        // object's end path.
        val viewTypeNonNull: ViewGoalType =
            viewType ?: throw JsonDataException("Required property 'viewType' missing at ${reader.path}")
        val viewIDNonNull: String =
            viewID ?: throw JsonDataException("Required property 'viewID' missing at ${reader.path}")
        val activityClassNameNonNull: String =
            activityClassName ?: throw JsonDataException("Required property 'activityClassName' missing at ${reader.path}")

        // Built only to read the secondary constructor's defaults. For example,
        // {"type":…,"id":"v1","activity":"A"} yields an empty target list and null fragment info.
        val base = ViewGoal(
            viewType = viewTypeNonNull,
            viewID = viewIDNonNull,
            activityClassName = activityClassNameNonNull
        )
        return ViewGoal(
            viewType = viewTypeNonNull,
            targetValues = targetValues ?: base.targetValues,
            viewID = viewIDNonNull,
            activityClassName = activityClassNameNonNull,
            goalMessageFragmentInfo = if (goalMessageFragmentInfoIsSet) goalMessageFragmentInfo else base.goalMessageFragmentInfo
        )
    }

    /**
     * Null input is rejected; the fragment info may be null and is passed to its nullable adapter
     * as is.
     */
    override fun toJson(writer: JsonWriter, value: ViewGoal?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("type")
        viewGoalTypeAdapter.toJson(writer, value.viewType)
        writer.name("target_values")
        listOfViewGoalTargetValueAdapter.toJson(writer, value.targetValues)
        writer.name("id")
        stringAdapter.toJson(writer, value.viewID)
        writer.name("activity")
        stringAdapter.toJson(writer, value.activityClassName)
        writer.name("fragment_info")
        nullableGoalMessageFragmentInfoAdapter.toJson(writer, value.goalMessageFragmentInfo)
        writer.endObject()
    }
}
