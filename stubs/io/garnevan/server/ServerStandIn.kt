// Stand-in for the Garnevan server and its push transport (a server that commands devices; not
// rebuilt). It keeps each upstream parcel it is given and pushes downstream parcels to the post
// office, as the push transport would.
package io.garnevan.server

import io.garnevan.lib.messaging.Courier
import io.garnevan.lib.messaging.PostOffice

class ServerStandIn private constructor(private val postOffice: PostOffice) : Courier {
    private val parcels = mutableListOf<String>()

    /**
     * Each upstream parcel as JSON text, in the order it arrived.
     */
    val received: List<String> get() = synchronized(parcels) { parcels.toList() }

    override fun deliver(parcel: String) {
        synchronized(parcels) { parcels += parcel }
    }

    /**
     * Hands a downstream parcel to the device.
     */
    fun push(parcelJson: String) = postOffice.onParcelReceived(parcelJson)

    companion object {
        @JvmStatic
        fun connect(postOffice: PostOffice) = ServerStandIn(postOffice).also { postOffice.courier = it }
    }
}
