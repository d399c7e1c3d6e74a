/*
 * Fetches a league's events through Retrofit, turns the loosely formatted JSON into CurrentGame
 * rows and hands them to a callback. getData cleans the response text. For each top-level entry it
 * then calls returnGameListFromArray or returnGameListFromObj, depending on whether that entry's
 * Ev node is an array or a single object. Both helpers send one extra markets request per event,
 * read prices through getSelnJson and build one CurrentGame per event. A [[]] response instead
 * calls getGeneity, which only parses and logs a second feed; exceptions are logged under the
 * Prueba tag, not rethrown.
 */
package com.example.sportswidget.model.parse.model

import android.util.Log

import com.example.sportswidget.model.CurrentGame
import com.example.sportswidget.model.RepoResult
import com.example.sportswidget.model.parse.model.geneityModel.GeneityModel
import com.example.sportswidget.network.Repository
import com.example.sportswidget.network.RetrofitClientInstance
import com.google.gson.Gson

import org.json.JSONArray
import org.json.JSONObject

class AppRepository(): Repository {

    /**
     * Runs its requests one after another inside the calling coroutine. The callback receives
     * Success with the collected list, which is empty for an empty body or a [[]] response. The
     * callback is not called at all when an exception reaches the catch block.
     */
    override suspend fun getData(callback: (RepoResult) -> Unit
                                 ) {
        try {
            val apiService = RetrofitClientInstance.retrofitInstance.create(LigaMXApi::class.java)
            val response = apiService.getLigaMX()
            var gameList = ArrayList<CurrentGame>()
            var responseText = response.body()?.string()
            // Una respuesta vacía se entrega como lista vacía
            if (!responseText.isNullOrEmpty()){

                // getGeneity returns nothing, so this branch leaves gameList empty.
                if (responseText == "[[]]") {
                    getGeneity()
                } else {
                    //Al explorar la data de formatos diferentes para la misma petición encontré un '@' que rompe la línea del JSON parser, se borra
                    var responseText = responseText.replace("@", "")
                    //A veces la respuesta viene sin los corchetes que delimitan el JSON
                    if (!responseText.startsWith("[")) {
                        // Wrapping turns a single bare object into a one-element array, so the
                        // loop below handles both shapes.
                        responseText = "[$responseText]"
                    }
                    //Se crea un JSON manipulable
                    val bodyArray = JSONArray(responseText)
                    //Se utiliza la info del JSON para inicializar los atributos de un nuevo CurrentGame
                    for (i in 0..bodyArray.length() - 1) {
                        // getString on an array node returns its JSON text, so a leading bracket
                        // tells a list of events apart from a single event.
                        val evText = JSONObject(bodyArray.get(i).toString()).getJSONObject("Sport")
                                .getJSONObject("SBClass").getJSONObject("SBType").getString("Ev")
                        if (evText.startsWith("[")) {
                            gameList.addAll(returnGameListFromArray(bodyArray.getJSONObject(i), apiService))
                        } else {
                            // The single entry is wrapped in a new JSONArray because
                            // returnGameListFromObj reads only index 0.
                            gameList.addAll(returnGameListFromObj(JSONArray().put(bodyArray.getJSONObject(i)), apiService))
                        }
                    }
                }
            }
            callback(RepoResult.Success(gameList))
        } catch (e: Exception) {
            // The exception detail is dropped and the callback is skipped.
            Log.d("Prueba", "Error")
        }
    }
}

/**
 * Builds at most one game from the first entry of gamesArray. Failures while reaching ev_id
 * propagate to the caller. Later failures, such as the markets request or a missing field, are
 * logged and give an empty list.
 */
suspend fun returnGameListFromObj(gamesArray: JSONArray, service: LigaMXApi): MutableList<CurrentGame> {
    var newGames = mutableListOf<CurrentGame>()

    val auxJSONObject =
        JSONObject(gamesArray[0].toString())
    val auxSportJ = auxJSONObject.getJSONObject("Sport")
    val auxSbClass = auxSportJ.getJSONObject("SBClass")
    val auxSbTypeJ = auxSbClass.getJSONObject("SBType")
    val auxEvJ = auxSbTypeJ.getJSONObject("Ev")
    val ev_id = auxEvJ.getJSONObject("attributes").getString("ev_id")

    try {
        // For ev_id 123 this sends lang:es;ev_id:123.
        val params = "lang:es;ev_id:$ev_id"
        val call =
            service.getAllMarketsForEvent(params = params)

        // A missing body leaves the list unchanged
        val auxJson = call.body()?.string()?.replace("@", "")

        if (auxJson != null) {
            val json = JSONObject(auxJson)

            val selnJson = getSelnJson(json)
            // Fewer than three selections makes getJSONObject throw, so the event is dropped by
            // the catch below.
            val price0 =
                selnJson.getJSONObject(0).getJSONObject("Price").getJSONObject("attributes")
                    .getString("us_prc")
            val price1 =
                selnJson.getJSONObject(1).getJSONObject("Price").getJSONObject("attributes")
                    .getString("us_prc")
            val price2 =
                selnJson.getJSONObject(2).getJSONObject("Price").getJSONObject("attributes")
                    .getString("us_prc")

            // Team 0 becomes player1 and team 1 becomes player2. The event's start_time is stored
            // unchanged as the date.
            val teams = auxEvJ.getJSONObject("Teams").getJSONArray("Team")
            val team1 =
                JSONObject(teams.get(0).toString()).getJSONObject("attributes")
                    .getString("name")
            val team2 =
                JSONObject(teams.get(1).toString()).getJSONObject("attributes")
                    .getString("name")

            // Selection 0 becomes bet1, selection 1 becomes bet2 and selection 2 becomes bet3.
            val game = CurrentGame(
                sportType = "Fútbol",
                date = auxEvJ.getJSONObject("attributes").getString("start_time"),
                player1 = team1,
                player2 = team2,
                bet1 = price0,
                bet2 = price1,
                bet3 = price2
            )

            newGames.add(game)
        }

    } catch (e: Exception) {
        e.message?.let { Log.d("Prueba", it) }
    }

    return newGames
}

/**
 * Works like returnGameListFromObj but walks every event in an Ev array. Each event has its own
 * try, so a failed request or malformed event is skipped while the others are still returned.
 * Parsing down to the Ev array sits outside the try and propagates to the caller.
 */
suspend fun returnGameListFromArray(gamesObject: JSONObject, service: LigaMXApi): MutableList<CurrentGame> {
    var newGames = mutableListOf<CurrentGame>()

    val auxJSONObject = JSONObject(gamesObject.toString()).getJSONObject("Sport")
    val auxSbClass = auxJSONObject.getJSONObject("SBClass")
    val auxSbTypeJ = auxSbClass.getJSONObject("SBType")
    val auxEvJ = auxSbTypeJ.getJSONArray("Ev")

    for (i in 0 until auxEvJ.length()) {
        val evJson = JSONObject(auxEvJ[i].toString())
        val ev_id = evJson.getJSONObject("attributes").getString("ev_id")

        try {
            val params = "lang:es;ev_id:$ev_id"
            val call =
                service.getAllMarketsForEvent(params = params)

            // A missing body skips this event
            val auxJson = call.body()?.string()?.replace("@", "")

            if (auxJson != null) {
                val json = JSONObject(auxJson)

                val selnJson = getSelnJson(json)
                val price0 =
                    selnJson.getJSONObject(0).getJSONObject("Price").getJSONObject("attributes")
                        .getString("us_prc")
                val price1 =
                    selnJson.getJSONObject(1).getJSONObject("Price").getJSONObject("attributes")
                        .getString("us_prc")
                val price2 =
                    selnJson.getJSONObject(2).getJSONObject("Price").getJSONObject("attributes")
                        .getString("us_prc")

                val teams = evJson.getJSONObject("Teams").getJSONArray("Team")
                val team1 =
                    JSONObject(teams.get(0).toString()).getJSONObject("attributes")
                        .getString("name")
                val team2 =
                    JSONObject(teams.get(1).toString()).getJSONObject("attributes")
                        .getString("name")

                val game = CurrentGame(
                    sportType = "Fútbol",
                    date = evJson.getJSONObject("attributes").getString("start_time"),
                    player1 = team1,
                    player2 = team2,
                    bet1 = price0,
                    bet2 = price1,
                    bet3 = price2
                )

                newGames.add(game)
            }
        } catch (e: Exception) {
            e.message?.let { Log.d("Prueba", it) }
        }
    }

    return newGames
}

/**
 * Expects a single-event markets response in which Ev is an object. Returns the Seln array of the
 * first market, and throws JSONException if any level is missing or Mkt is empty.
 */
fun getSelnJson(json: JSONObject): JSONArray {
    val sportJson = json.getJSONObject("Sport")
    val sbClassJson = sportJson.getJSONObject("SBClass")
    val sbTypeJson = sbClassJson.getJSONObject("SBType")
    val evJson = sbTypeJson.getJSONObject("Ev")
    val mrktJson = evJson.getJSONArray("Mkt").getJSONObject(0)
    return mrktJson.getJSONArray("Seln")
}

/**
 * Requests a second feed, removes '@' as getData does and parses the result with Gson; the parsed
 * object is only logged and then discarded. A null body makes the !! throw, which is caught and
 * logged as Error.
 */
suspend fun getGeneity() {
    val service =
        RetrofitClientInstance.retrofitInstance.create(LigaMXApi::class.java)
    try {
        val call = service.getGeneity()

        val auxJson = call.body()!!.string().replace("@", "")

        val obj = Gson().fromJson(auxJson, GeneityModel::class.java)

        Log.d("Prueba", obj.Sport[0].SBClass.SBClass.attributes.toString())

    } catch (e: Exception) {
        try {
            Log.d("Prueba", "Error")
        } catch (e: Exception) {
            Log.d("Error",  "Error parseando")
        }
    }
}
