/*
 * Decides after a login result whether to show the Facebook verification screen or to return the
 * result at once. A verification date saved in user preferences drives the choice. With no saved
 * date, the current time is saved and verification starts. Within two weeks of that date,
 * verification starts again. Later than that, the login intent is passed back as RESULT_OK and the
 * activity finishes.
 */
package com.galridex.nativeLogin.ui.login

import android.app.Activity
import android.content.Intent
import com.galridex.nativeLogin.facebookVerification.FacebookVerificationActivity
import com.galridex.preference.UserPreferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.joda.time.DateTime
import org.joda.time.Interval

internal suspend fun LoginActivity.checkFacebookVerification(data: Intent) {
        val now = DateTime.now()
        val stringDate = UserPreferences.readUserPreferences(this@checkFacebookVerification, "FacebookVerificationDate")
        if(stringDate.isEmpty()){
            UserPreferences.setEventId(this@checkFacebookVerification, "FacebookVerificationDate", now.toString())
            withContext(Dispatchers.Main) {
                val intent: Intent = Intent(this@checkFacebookVerification, FacebookVerificationActivity::class.java)
                intent.putExtras(data)
                startFacebookVerificationForResult.launch(intent)
            }
        }else{
            val dateTime: DateTime = DateTime.parse(stringDate)
            val datePlusTwoWeeks: DateTime = dateTime.plusWeeks(2)
            val interval = Interval(dateTime, datePlusTwoWeeks)

            // Joda intervals include the start and exclude the end: if the date was saved on day
            // 0, now on day 13 launches verification and now on day 14 finishes.
            if(interval.contains(now)){
                withContext(Dispatchers.Main) {
                    val intent: Intent = Intent(this@checkFacebookVerification, FacebookVerificationActivity::class.java)
                    intent.putExtras(data)
                    startFacebookVerificationForResult.launch(intent)
                }
            }else{
                setResult(Activity.RESULT_OK, data)
                finish()
            }
        }
    }
