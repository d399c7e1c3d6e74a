// Stand-in for the Urban Airship SDK (com.urbanairship.android:urbanairship-core), which no
// registry serves: the members the app calls.
package com.urbanairship

import com.urbanairship.analytics.Analytics
import com.urbanairship.contacts.Contact

class UAirship private constructor() {
    val analytics = Analytics()
    val contact = Contact()

    companion object {
        private val instance = UAirship()

        @JvmStatic
        fun shared(): UAirship = instance
    }
}
