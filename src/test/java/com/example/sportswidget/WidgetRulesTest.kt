/*
 * Tests the widget's data rules: how GamesAdapter fills a row, how DataProvider shows a date it
 * cannot parse, and how AppRepository reads the backend's events in different body shapes. It also
 * checks that the repository skips incomplete markets and returns an empty list when nothing is
 * scheduled. load runs the callback-based getData to completion with runBlocking and returns what
 * the callback received. event builds backend events that differ only in id and prices.
 */
package com.example.sportswidget

import android.content.Context
import android.widget.ListView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import backend.Backend
import backend.SportsApi.Event
import com.example.sportswidget.model.CurrentGame
import com.example.sportswidget.model.RepoResult
import com.example.sportswidget.model.parse.model.AppRepository
import host.Host
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WidgetRulesTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        backend = Host.start(context)
        backend.sports.reset()
    }

    private fun load(): List<CurrentGame> {
        var games: List<CurrentGame>? = null
        // The cast fails the test with a ClassCastException if the repository reports anything but
        // success, and the !! below fails it if the callback never ran.
        runBlocking { AppRepository().getData { games = (it as RepoResult.Success).data } }
        return games!!
    }

    /**
     * The prices become the market's selections; e.g. event("2", "+110", "+220") has only two.
     */
    private fun event(id: String, vararg prices: String) =
        Event(id, "2026-12-20T18:00:00", "Local $id", "Visita $id", prices.toList())

    @Test
    fun gamesListShowsEachGameInTheGameObjectRow() {
        val game = CurrentGame("Fútbol", "20-12-26 18:00", "Pumas", "León", "+150", "+210", "+190")
        val list = ListView(context)
        // The row for position 0 is built inside a real ListView parent, as a list would build it.
        val row = GamesAdapter(context, arrayListOf(game)).getView(0, null, list)
        val texts = listOf(R.id.game_date_text, R.id.game_player_1_text, R.id.game_player_2_text,
            R.id.bet_1, R.id.bet_2, R.id.bet_3).map { row.findViewById<TextView>(it).text.toString() }
        assertEquals(listOf("20-12-26 18:00", "Pumas", "León", "+150", "+210", "+190"), texts)
    }

    @Test
    fun aDateTextThatDoesNotParseIsShownAsItCame() {
        // A date without seconds, which the test expects getDateHour to hand back unchanged.
        val games = """[{"date":"2026-12-20T18:00","player1":"Pumas","player2":"León","bet1":"+1","bet2":"+2","bet3":"+3"}]"""
        val provider = DataProvider(context, games).apply { onCreate() }
        // The game still counts as a row even though its date does not parse.
        assertEquals(1, provider.count)
        assertEquals("2026-12-20T18:00", provider.getDateHour("2026-12-20T18:00"))
    }

    @Test
    fun eventsComeAsAnArrayAsOneObjectOrAsABareBody() {
        // After reset, the backend answers with three games, read in the order served.
        assertEquals(listOf("América", "Monterrey", "Toluca"), load().map { it.player1 })

        // The true flag switches the backend to another body shape; the date then comes through
        // raw and the sport is Fútbol.
        backend.sports.setEvents(listOf(event("1", "+100", "+200", "+300")), true)
        val games = load()
        assertEquals(listOf(CurrentGame("Fútbol", "2026-12-20T18:00:00", "Local 1", "Visita 1",
            "+100", "+200", "+300")), games)
    }

    @Test
    fun nothingScheduledGivesAnEmptyList() {
        backend.sports.setEvents(emptyList(), false)
        // No events give an empty list, not an error or a null.
        assertEquals(emptyList<CurrentGame>(), load())
    }

    @Test
    fun anEventWhoseMarketLacksThreeSelectionsIsSkipped() {
        // Event 2 has only two prices, so only events 1 and 3 come back, in their order.
        backend.sports.setEvents(listOf(event("1", "+100", "+200", "+300"), event("2", "+110", "+220"),
            event("3", "+120", "+240", "+360")), false)
        assertEquals(listOf("Local 1", "Local 3"), load().map { it.player1 })
    }
}
