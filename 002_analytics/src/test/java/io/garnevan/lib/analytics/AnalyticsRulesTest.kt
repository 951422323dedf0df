package io.garnevan.lib.analytics

import com.squareup.moshi.Types
import io.garnevan.lib.analytics.goal.ActivityReachGoal
import io.garnevan.lib.analytics.goal.ButtonClickGoal
import io.garnevan.lib.analytics.goal.FragmentReachGoal
import io.garnevan.lib.analytics.goal.GoalDefinition
import io.garnevan.lib.analytics.goal.GoalMessageFragmentInfo
import io.garnevan.lib.analytics.goal.GoalType
import io.garnevan.lib.analytics.goal.ViewGoalData
import io.garnevan.lib.analytics.goal.ViewGoalTargetValue
import io.garnevan.lib.analytics.goal.ViewGoalType
import io.garnevan.lib.analytics.goal.areErrorTargetsMet
import io.garnevan.lib.analytics.goal.endsWithPath
import io.garnevan.lib.analytics.goal.extractErrorViewGoals
import io.garnevan.lib.messagesOf
import io.garnevan.lib.settle
import io.garnevan.lib.startSdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AnalyticsRulesTest {

    @Test
    fun funnelsMatchTheScreensBeforeTheLastOne() {
        // The funnel must sit right before the path's last entry. X,A,B,Goal matches A,B, while
        // B,Goal is too short.
        assertTrue(listOf("A", "B").endsWithPath(listOf("X", "A", "B", "Goal")))
        // An empty funnel matches any non-empty path; an empty path matches nothing.
        assertTrue(emptyList<String>().endsWithPath(listOf("Goal")))
        assertFalse(listOf("A", "B").endsWithPath(listOf("X", "B", "Goal")))
        assertFalse(listOf("A", "B").endsWithPath(listOf("B", "Goal")))
        assertFalse(listOf("A").endsWithPath(emptyList()))
    }

    @Test
    fun targetValuesAreMetByAnyTargetAndUnreadViewsAreSkipped() {
        fun viewGoal(value: String?, vararg targets: ViewGoalTargetValue) =
            ViewGoalData(value, targets.toList(), ViewGoalType.TEXT_VIEW, "id", "A", null)
        val ok = ViewGoalTargetValue("OK", true)
        // Any one target meets a view goal, and a view goal with no targets counts as met.
        assertTrue(listOf(viewGoal("ok", ViewGoalTargetValue("no"), ok), viewGoal("free")).areErrorTargetsMet())
        assertTrue(listOf(viewGoal("stat_error_view_goal", ok)).areErrorTargetsMet())
        // Without ignore case, "OK" does not match "ok".
        assertFalse(listOf(viewGoal("ok", ViewGoalTargetValue("OK"))).areErrorTargetsMet())
        // A null value fails a view goal that has targets.
        assertFalse(listOf(viewGoal(null, ok)).areErrorTargetsMet())
        val unread = ViewGoalData("stat_error_view_goal", listOf(ok), ViewGoalType.TEXT_VIEW, "id", "A", GoalFragmentInfo("F", null, "list", "A"))
        // An unread view goal keeps its fragment's name and id in the error entry.
        assertEquals(GoalMessageFragmentInfo("F", "list"), listOf(unread).extractErrorViewGoals().single().goalMessageFragmentInfo)
    }

    @Test
    fun reachGoalsFollowFunnelsObfuscatedFragmentNamesAndTargetValues() {
        shadowOf(RuntimeEnvironment.getApplication().packageManager)
            .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().packageName).longVersionCode = 7
        val (_, server) = startSdk()
        server.push("""{"message_id": "m2", "85": [
            {"goal_type": "activity_reach", "name": "second", "activity": "FragmentsActivity", "funnel": ["FirstActivity"]},
            {"goal_type": "activity_reach", "name": "unmet", "activity": "FragmentsActivity", "view_goals": [
              {"type": "text", "id": "android:id/text1", "activity": "FragmentsActivity", "target_values": [{"value": "Never"}]}]},
            {"goal_type": "fragment_reach", "name": "inner", "activity": "FragmentsActivity",
             "fragment_info": {"actual_name": "app.RealInner", "id": "list", "obfuscated_names": {"7": "${InnerFragment::class.java.canonicalName}"}},
             "view_goals": [{"type": "text", "id": "android:id/summary", "activity": "FragmentsActivity",
               "fragment_info": {"actual_name": "app.RealInner", "id": "list", "obfuscated_names": {"7": "${InnerFragment::class.java.canonicalName}"}}}]}]}""")

        // "second" needs FirstActivity before it, and "unmet" sees "Ok", not "Never". So only
        // "inner" is sent.
        Robolectric.buildActivity(FragmentsActivity::class.java).setup().pause()
        settle(Duration.ofSeconds(6))
        assertEquals(listOf("inner"), server.messagesOf(83).flatten().map { it["name"] })
        // The key uses the goal's actual_name and id, not the runtime class name.
        assertEquals(mapOf("android:id/summary_TEXT_VIEW_app.RealInner_list" to "inner"), server.messagesOf(83).flatten()[0]["view_goals"])

        Robolectric.buildActivity(FirstActivity::class.java).setup().pause()
        Robolectric.buildActivity(FragmentsActivity::class.java).setup()
        settle(Duration.ofSeconds(6))
        // The second visit sends "second" and "inner" again.
        assertEquals(listOf("inner", "second", "inner"), server.messagesOf(83).flatten().map { it["name"] })
        // The funnel lists the whole session, because no session end came between the screens.
        assertEquals(listOf("FragmentsActivity", "FirstActivity", "FragmentsActivity"), server.messagesOf(83).flatten()[1]["activity_funnel"])
    }

    @Test
    fun fragmentsFollowTheDepthLimitFlowSwitchAndExceptionList() {
        val (core) = startSdk()
        val top = SessionFragmentInfo("Top", "custom", "Main")
        val child = SessionFragmentInfo("Child", "list", "Main", top)
        val grandChild = SessionFragmentInfo("GrandChild", "list", "Main", child)
        // By default a fragment two levels down is left out.
        assertEquals(listOf(true, true, false), listOf(top, child, grandChild).map { it.shouldBeAddedToSession })

        val config = core.config()
        config.updateConfig("session_fragment_flow_exception_list", """["Main_list_custom_"]""")
        config.updateConfig("session_fragment_flow_depth_limit", 3)
        // With the flow on, the listed entry takes child out. With the flow off, only listed
        // fragments are in.
        assertEquals(listOf(true, false, true), listOf(top, child, grandChild).map { it.copyInfo().shouldBeAddedToSession })
        config.updateConfig("session_fragment_flow_enabled", false)
        assertEquals(listOf(false, true, false), listOf(top, child, grandChild).map { it.copyInfo().shouldBeAddedToSession })
    }

    /**
     * Same fields, built anew after each config change so the check runs on a new instance.
     */
    private fun SessionFragmentInfo.copyInfo(): SessionFragmentInfo = SessionFragmentInfo(fragmentName, fragmentId, activityName, parent)

    @Test
    fun sessionEndsAfterTheConfiguredThresholdOnly() {
        val (core, server) = startSdk()
        core.config().updateConfig("session_end_threshold", 2000)
        val screen = Robolectric.buildActivity(FirstActivity::class.java).setup()
        screen.pause()
        settle(Duration.ofMillis(1900))
        // Reopened 1900 ms into a 2000 ms threshold, so the pending end finds the app open and
        // sends nothing.
        screen.resume()
        settle(Duration.ofSeconds(70))
        assertEquals(0, server.messagesOf(84).flatten().size)

        screen.pause()
        // 2100 ms passes the threshold; the further 61 s lets the message go out.
        settle(Duration.ofMillis(2100))
        settle(Duration.ofSeconds(61))
        assertEquals(listOf("FirstActivity"), server.messagesOf(84).flatten().map { it["name"] })
    }

    @Test
    fun goalDefinitionsParseWithDefaultsAndSurviveARestart() {
        val (core, server) = startSdk()
        val goals = """[{"goal_type": "activity_reach", "name": "a", "activity": "A"},
            {"goal_type": "fragment_reach", "name": "f", "activity": "A", "fragment_info": {"actual_name": "F", "id": "list"}},
            {"goal_type": "button_click", "name": "b", "activity": "A", "id": "ok",
             "view_goals": [{"type": "switch", "id": "s", "activity": "A"}]}]"""
        val adapter = core.moshi().adapter<List<GoalDefinition>>(
            Types.newParameterizedType(List::class.java, GoalDefinition::class.java))
        val parsed = adapter.fromJson(goals)!!
        // goal_type picks the subclass.
        assertEquals(listOf(ActivityReachGoal::class, FragmentReachGoal::class, ButtonClickGoal::class), parsed.map { it::class })
        assertEquals(listOf(GoalType.ACTIVITY_REACH, GoalType.FRAGMENT_REACH, GoalType.BUTTON_CLICK), parsed.map { it.goalType })
        // A missing funnel parses as an empty list.
        assertEquals(emptyList<String>(), (parsed[0] as ActivityReachGoal).activityFunnel)
        assertEquals(ViewGoalType.SWITCH, parsed[2].viewGoals.single().viewType)
        // Serialising again after a round trip gives the same JSON.
        assertEquals(adapter.toJson(parsed), adapter.toJson(adapter.fromJson(adapter.toJson(parsed))))
        // fragment_reach without fragment_info fails to parse.
        assertTrue(runCatching { adapter.fromJson("""[{"goal_type": "fragment_reach", "name": "f", "activity": "A"}]""") }.isFailure)

        server.push("""{"message_id": "m3", "85": [{"goal_type": "activity_reach", "name": "kept", "activity": "FirstActivity"}]}""")
        // A goal pushed before the restart is still matched after it, so goals are kept in
        // storage.
        val (_, restarted) = startSdk()
        Robolectric.buildActivity(FirstActivity::class.java).setup()
        settle(Duration.ofSeconds(6))
        assertEquals(listOf("kept"), restarted.messagesOf(83).flatten().map { it["name"] })
    }
}
