// Stand-in for the Urban Airship SDK (urbanairship-core), which no registry serves: the analytics
// members the app calls. Added events are kept in memory.
package com.urbanairship.analytics

class Analytics {
    /** Added events, oldest first. */
    val events = mutableListOf<CustomEvent>()

    fun addEvent(event: CustomEvent) {
        events.add(event)
    }
}

class CustomEvent private constructor(val eventName: String) {
    class Builder(private val eventName: String) {
        fun build() = CustomEvent(eventName)
    }
}
