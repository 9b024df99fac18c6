/*
 * Walks the real MainActivity UI under a Compose test rule, against data the backend serves. List
 * rows read as status and score, so waiting on those texts shows which list is on screen. Each
 * step waits up to 10 s for its text, because loads finish asynchronously. Clicks then move
 * between Home's rankings and categories, Detail, the player, Mine and the guide.
 */
package com.eldetor.app

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Jobs 2, 3, 6 and 8: the main window's NavHost and tabs, Home, Mine and the app guide. */
@RunWith(RobolectricTestRunner::class)
class MainWindowTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Substring match, so a title or a row's status line is found inside longer node text.
     */
    private fun waitFor(text: String) = rule.waitUntil(10_000) {
        rule.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    /**
     * Exact match, unlike waitFor.
     */
    private fun gone(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty()

    @Test
    fun homeRankingsAndCategoriesChangeTheListsAndATapOpensTheDetail() {
        waitFor("Return of the Heiress")
        rule.onNodeWithText("New").performClick()
        waitFor("Silent Witness")
        waitFor("completed · 8.7")
        rule.onNodeWithText("Fantasy").performClick()
        waitFor("ongoing · 7.5")
        // After picking Fantasy, the completed row must leave the list, so the category really
        // replaced it.
        rule.waitUntil(10_000) { gone("completed · 8.7") }
        rule.onNodeWithText("ongoing · 7.5").performClick()
        waitFor("A baker's boy is chosen by the last dragon.")
        // System back through the activity's dispatcher must return to Home with the Fantasy
        // category still shown.
        rule.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        waitFor("Fantasy")
    }

    @Test
    fun mineShowsTheWalletAndHistoryAndOpensTheGuide() {
        waitFor("completed · 8.7")
        rule.onNodeWithText("completed · 8.7").performClick()
        waitFor("A fake marriage turns real.")
        // Playing an episode records it, which is what Mine's history later lists.
        rule.onAllNodesWithText("Play")[0].performClick()
        // 1x belongs to the player's speed controls, so its presence means the player screen is
        // open.
        waitFor("1x")
        rule.onNodeWithContentDescription("Back").performClick()
        // Two backs: player to Detail, then Detail to Home.
        rule.onNodeWithContentDescription("Back").performClick()
        rule.onNodeWithText("Mine").performClick()
        // The guest wallet starts at 100 coins.
        waitFor("100 coins")
        waitFor("The Contract Bride")
        rule.onNodeWithText("App guide").performClick()
        waitFor("Browse dramas on Home")
        rule.onNodeWithContentDescription("Back").performClick()
        waitFor("The Contract Bride")
        rule.onNodeWithText("The Contract Bride").performClick()
        waitFor("A fake marriage turns real.")
    }
}
