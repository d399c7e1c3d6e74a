/*
 * Binds CurrentGame items into the same game_object row layout and fields that the widget uses,
 * for an ordinary list view in the app. Each getView call inflates a fresh row, ignoring
 * convertView, and copies the item at that position from arrayList.
 */
package com.example.sportswidget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

import com.example.sportswidget.model.CurrentGame

class GamesAdapter(context: Context, private val arrayList: ArrayList<CurrentGame>) :
    ArrayAdapter<CurrentGame>(context, R.layout.game_object, arrayList) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View = LayoutInflater.from(context).inflate(R.layout.game_object, null)
        val date = view.findViewById<TextView>(R.id.game_date_text)
        val player1 = view.findViewById<TextView>(R.id.game_player_1_text)
        val player2 = view.findViewById<TextView>(R.id.game_player_2_text)
        val bet_1 = view.findViewById<TextView>(R.id.bet_1)
        val bet_2 = view.findViewById<TextView>(R.id.bet_2)
        val bet_3 = view.findViewById<TextView>(R.id.bet_3)
        // Fields are shown as stored, so the date appears in whatever format the CurrentGame
        // already holds.
        date.text = arrayList[position].date
        player1.text = arrayList[position].player1
        player2.text = arrayList[position].player2
        bet_1.text = arrayList[position].bet1
        bet_2.text = arrayList[position].bet2
        bet_3.text = arrayList[position].bet3
        return view
    }
}
