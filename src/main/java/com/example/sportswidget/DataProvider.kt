/*
 * Turns a JSON array of games into the rows of a home-screen widget list. WidgetService builds one
 * per binding intent and passes the raw "games" text, which the constructor parses at once.
 * onCreate then reads each object's date, player and bet fields, reformats the date, tags every
 * game "Fútbol" and stores the results. getCount and getViewAt serve rows from that list, and
 * because onDataSetChanged is empty, the list stays as onCreate left it for the factory's
 * lifetime.
 */
package com.example.sportswidget

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import android.widget.RemoteViews
import android.widget.RemoteViewsService

import com.example.sportswidget.model.CurrentGame

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

import org.json.JSONArray

class DataProvider(context: Context, games: String?) : RemoteViewsService.RemoteViewsFactory {

    /**
     * Parsed once, before onCreate runs; text that is not a JSON array throws while the factory is
     * being constructed.
     */
    private val jsonArrayGameList: JSONArray = JSONArray(games)
    private var currentGamesList: MutableList<CurrentGame> = ArrayList()
    private var mContext = context
    override fun onCreate() {
        val list: MutableList<CurrentGame> = ArrayList()
        // Each element must be an object holding all six keys as strings: getString throws
        // JSONException for a missing key, and nothing here catches it.
        for (i in 0 until jsonArrayGameList.length()) {
            list.add(
                CurrentGame(
                    "Fútbol",
                    getDateHour(jsonArrayGameList.getJSONObject(i).getString("date")),
                    jsonArrayGameList.getJSONObject(i).getString("player1"),
                    jsonArrayGameList.getJSONObject(i).getString("player2"),
                    jsonArrayGameList.getJSONObject(i).getString("bet1"),
                    jsonArrayGameList.getJSONObject(i).getString("bet2"),
                    jsonArrayGameList.getJSONObject(i).getString("bet3")
                )
            )
        }
        // The rows are collected in a local list and added at the end, so a throw partway through
        // the loop leaves currentGamesList empty rather than partly filled.
        currentGamesList.addAll(list)
    }

    override fun onDataSetChanged() {
    }

    override fun onDestroy() {
    }

    override fun getCount(): Int {
        return currentGamesList.size
    }

    /**
     * Any exception, such as a position outside the list, skips the remaining setTextViewText
     * calls, and the row keeps the layout's own text for those fields.
     */
    override fun getViewAt(position: Int): RemoteViews {

        val remoteView = RemoteViews(mContext.packageName, R.layout.game_object)
        try {
            remoteView.setTextViewText(
                R.id.game_date_text,
                currentGamesList.get(position).date
            )
            remoteView.setTextViewText(
                R.id.game_player_1_text,
                currentGamesList.get(position).player1
            )
            remoteView.setTextViewText(
                R.id.game_player_2_text,
                currentGamesList.get(position).player2
            )
            remoteView.setTextViewText(R.id.bet_1, currentGamesList.get(position).bet1)
            remoteView.setTextViewText(R.id.bet_2, currentGamesList.get(position).bet2)
            remoteView.setTextViewText(R.id.bet_3, currentGamesList.get(position).bet3)

        } catch (e: Exception) {
        }
        return remoteView
    }

    /**
     * Returning null makes the host show its default loading view.
     */
    override fun getLoadingView(): RemoteViews? {
        return null
    }

    override fun getViewTypeCount(): Int {
        return 1
    }

    /**
     * The ids hold still because the list is never changed after onCreate.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun hasStableIds(): Boolean {
        return true
    }

    /**
     * Output is day-month-two-digit-year with a 24-hour time, in the device's default time zone. A
     * date text that does not parse is shown as it came.
     */
    fun getDateHour(dateString: String): String {
        // When parseDate returns null, the elvis operator returns the input unformatted.
        val date = parseDate(dateString) ?: return dateString
        @SuppressLint("SimpleDateFormat") val outputFormat = SimpleDateFormat("dd-MM-yy HH:mm")
        return outputFormat.format(date)
    }

    /**
     * Appends "+0000" so that text shaped like yyyy-MM-dd'T'HH:mm:ss, which has no offset, is read
     * as UTC; on any parse failure it logs the message and returns null.
     */
    fun parseDate(dateString: String): Date? {
        val format = "yyyy-MM-dd'T'HH:mm:ssZ"
        var date: Date? = null
        try {
            date = SimpleDateFormat(format).parse(dateString + "+0000")
        } catch (e: Exception) {
            Log.i("Date parse", e.message!!)
        }
        return date
    }

}
