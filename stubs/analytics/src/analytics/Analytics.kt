// Stand-in for the product-analytics client the app reports to (the real service cannot be had here).
// It keeps the domain set by the app and the events logged, in memory, and writes each event to the log.
package analytics

import android.util.Log
import org.json.JSONObject

class Analytics private constructor() {

    private var domain: String? = null

    /** Events logged so far, as (name, parameters with the domain). */
    val events = mutableListOf<Pair<String, JSONObject>>()

    fun setDomain(domain: String?) {
        this.domain = domain
    }

    @Synchronized
    fun logEvent(params: JSONObject, name: String) {
        val event = JSONObject(params.toString()).put("domain", domain)
        events.add(name to event)
        Log.i("Analytics", "$name $event")
    }

    companion object {
        private val instance = Analytics()

        @JvmStatic
        fun getInstance(): Analytics = instance
    }
}
