package io.garnevan.lib.datalytics.collectors

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.telephony.CellInfo
import android.telephony.CellInfoCdma
import android.telephony.CellInfoGsm
import android.telephony.CellInfoLte
import android.telephony.CellInfoWcdma
import android.telephony.CellSignalStrength
import android.telephony.TelephonyManager
import io.garnevan.lib.datalytics.messages.upstream.CellArray
import io.garnevan.lib.datalytics.messages.upstream.CellArrayCDMA
import io.garnevan.lib.datalytics.messages.upstream.CellArrayGSM
import io.garnevan.lib.datalytics.messages.upstream.CellArrayLTE
import io.garnevan.lib.datalytics.messages.upstream.CellArrayUnknown
import io.garnevan.lib.datalytics.messages.upstream.CellArrayWCDMA
import io.garnevan.lib.datalytics.messages.upstream.CellCDMA
import io.garnevan.lib.datalytics.messages.upstream.CellGSM
import io.garnevan.lib.datalytics.messages.upstream.CellInfoDefaultMessage
import io.garnevan.lib.datalytics.messages.upstream.CellInfoMessage
import io.garnevan.lib.datalytics.messages.upstream.CellLTE
import io.garnevan.lib.datalytics.messages.upstream.CellWCDMA
import io.garnevan.lib.datalytics.messages.upstream.SSP
import io.garnevan.lib.messaging.TypedUpstreamMessage
import io.reactivex.Observable
import javax.inject.Inject

/**
 * The cells the device sees (6), each in its cell array form. Needs the fine location permission;
 * a cell that cannot be read in that form sends the cells as text instead.
 */
internal class SimInfoCollector @Inject constructor(
    private val context: Context,
    private val telephonyManager: TelephonyManager?
) {
    /**
     * Deferred, so the permission and the cells are read on each subscription, not when collect()
     * is called.
     */
    fun collect(): Observable<TypedUpstreamMessage<*>> = Observable.defer {
        // Without a TelephonyManager or the fine location permission the stream completes empty
        // rather than failing.
        if (telephonyManager == null || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
            != PackageManager.PERMISSION_GRANTED) return@defer Observable.empty()
        // A null cell list is treated as an empty one, which emits nothing.
        val cells = telephonyManager.allCellInfo.orEmpty()
        if (cells.isEmpty()) return@defer Observable.empty()
        // One cell that fails to map sends the whole list as text, so a message never mixes both
        // forms.
        val message: TypedUpstreamMessage<*> = try {
            CellInfoMessage(cells.map { toCellArray(it) })
        } catch (e: RuntimeException) {
            CellInfoDefaultMessage(cells.map { it.toString() })
        }
        Observable.just(message)
    }

    /**
     * Lets the deprecated Int identity getters used below compile without warnings.
     */
    @Suppress("DEPRECATION")
    private fun toCellArray(cell: CellInfo): CellArray = when (cell) {
        is CellInfoLte -> cell.cellIdentity.let {
            // Each Int field goes through known(), so CellInfo.UNAVAILABLE reaches the message as
            // null.
            CellArrayLTE(CellLTE(it.ci.known(), it.mcc.known(), it.mnc.known(), it.pci.known(), it.tac.known()), ssp(cell.cellSignalStrength))
        }
        is CellInfoGsm -> cell.cellIdentity.let {
            CellArrayGSM(CellGSM(it.cid.known(), it.mcc.known(), it.mnc.known(), it.lac.known()), ssp(cell.cellSignalStrength))
        }
        is CellInfoCdma -> cell.cellIdentity.let {
            CellArrayCDMA(CellCDMA(it.basestationId.known(), it.latitude.known(), it.longitude.known(), it.networkId.known(), it.systemId.known()), ssp(cell.cellSignalStrength))
        }
        is CellInfoWcdma -> cell.cellIdentity.let {
            CellArrayWCDMA(CellWCDMA(it.cid.known(), it.mcc.known(), it.mnc.known(), it.psc.known(), it.lac.known()), ssp(cell.cellSignalStrength))
        }
        else -> CellArrayUnknown(mapOf("type" to cell.javaClass.simpleName, "info" to cell.toString()))
    }.apply { registered = cell.isRegistered }

    /**
     * level is sent as it is, while dbm and asu pass through known(). The text form is kept
     * alongside.
     */
    private fun ssp(signal: CellSignalStrength) = SSP(signal.level, signal.dbm.known(), signal.asuLevel.known(), signal.toString())

    /**
     * Null for a value the device does not know, which Android gives as [CellInfo.UNAVAILABLE].
     */
    private fun Int.known() = takeIf { it != CellInfo.UNAVAILABLE }
}
