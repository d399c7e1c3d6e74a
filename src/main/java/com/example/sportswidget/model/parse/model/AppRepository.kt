package com.example.sportswidget.model.parse.model

import android.util.Log

import com.example.sportswidget.model.CurrentGame
import com.example.sportswidget.model.RepoResult
import com.example.sportswidget.network.Repository
import com.example.sportswidget.network.RetrofitClientInstance

import org.json.JSONArray
import org.json.JSONObject

class AppRepository(): Repository {

    override suspend fun getData(callback: (RepoResult) -> Unit
                                 ) {
        // Any network or JSON failure lands in the catch, so the callback then never runs.
        try {
            val apiService = RetrofitClientInstance.retrofitInstance.create(LigaMXApi::class.java)
            val response = apiService.getLigaMX()
            var clubList = ArrayList<CurrentGame>()
            var responseText = response.body()?.string()
            // Una respuesta vacía se entrega como lista vacía
            if (!responseText.isNullOrEmpty()){

                // This branch adds nothing, so the callback receives an empty list.
                if (responseText == "[[]]") {
                    getGeneity()
                } else {
                    //Al explorar la data de formatos diferentes para la misma petición encontré un '@' que rompe la línea del JSON parser, se borra
                    var responseText = responseText.replace("@", "")
                    //A veces la respuesta viene sin los corchetes que delimitan el JSON
                    if (!responseText.startsWith("[")) {
                        // A bare object becomes a one-element array, e.g. "{...}" becomes
                        // "[{...}]".
                        responseText = "[$responseText]"
                    }
                    //Se crea un JSON manipulable
                    val bodyArray = JSONArray(responseText)
                    //Se utiliza la info del JSON para inicializar los atributos de un nuevo CurrentGame
                    for (i in 0..bodyArray.length() - 1) {
                        // A missing Sport, SBClass, SBType or Ev key throws and ends the whole
                        // parse.
                        val array = JSONObject(bodyArray.get(i).toString()).getJSONObject("Sport")
                                .getJSONObject("SBClass").getJSONObject("SBType").getString("Ev")
                        // The Ev text decides which parser runs: a leading "[" selects the array
                        // variant.
                        if (array.startsWith("[")) {
                            var jsonObject = bodyArray.getJSONObject(i)
                            clubList.addAll(returnGameListFromArray(jsonObject, apiService))
                        } else {
                            clubList.addAll(returnGameListFromObj(JSONArray().put(bodyArray.getJSONObject(i)), apiService))
                        }
                    }
                }
            }
            callback(RepoResult.Success(clubList))
        } catch (e: Exception) {
            Log.d("Prueba", "Error")
        }
    }
}
