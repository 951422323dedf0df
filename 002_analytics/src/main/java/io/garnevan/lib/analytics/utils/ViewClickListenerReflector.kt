/*
 * Reads the click listener currently set on a View by reflecting on android.view.View's non-public
 * fields. From ICE_CREAM_SANDWICH on, the listener is read from a ListenerInfo holder object, so
 * two fields are read in turn. On earlier versions it is read straight off the View. Lookup
 * failures of the three caught kinds are logged and give null, as does an unset listener.
 */
package io.garnevan.lib.analytics.utils

import android.os.Build
import android.view.View
import io.garnevan.lib.utils.log.Plog

fun getOnClickListener(view: View): View.OnClickListener? {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) getListenerFromInfo(view) else getListenerDirect(view)
}

private fun getListenerDirect(view: View): View.OnClickListener? {
    var listener: View.OnClickListener? = null
    val viewClass = "android.view.View"
    try {
        val onClickListenerField = Class.forName(viewClass).getDeclaredField("mOnClickListener")
        // Without this, reading the non-public field throws IllegalAccessException.
        onClickListenerField.isAccessible = true
        listener = onClickListenerField.get(view) as View.OnClickListener?
    } catch (e: NoSuchFieldException) {
        Plog.error("Reflection", "No Such Field.")
    } catch (e: IllegalAccessException) {
        Plog.error("Reflection", "Illegal Access.")
    } catch (e: ClassNotFoundException) {
        // Other reflection errors, such as SecurityException, are not caught and reach the caller.
        Plog.error("Reflection", "Class Not Found.")
    }
    return listener
}

private fun getListenerFromInfo(view: View): View.OnClickListener? {
    var listener: View.OnClickListener? = null
    val viewClass = "android.view.View"
    val listenerInfoClass = "android.view.View\$ListenerInfo"
    try {
        val listenerInfoField = Class.forName(viewClass).getDeclaredField("mListenerInfo")
        var listenerInfo: Any? = null
        if (listenerInfoField != null) {
            listenerInfoField.isAccessible = true
            // If the holder is null, the second read below is skipped and null is returned without
            // logging.
            listenerInfo = listenerInfoField.get(view)
        }
        // The field is looked up on the nested ListenerInfo class and read from the holder
        // instance, not from the view.
        val onClickListenerField = Class.forName(listenerInfoClass).getDeclaredField("mOnClickListener")
        onClickListenerField.isAccessible = true
        if (onClickListenerField != null && listenerInfo != null) {
            listener = onClickListenerField.get(listenerInfo) as View.OnClickListener?
        }
    } catch (e: NoSuchFieldException) {
        Plog.error("Reflection", "No Such Field.")
    } catch (e: IllegalAccessException) {
        Plog.error("Reflection", "Illegal Access.")
    } catch (e: ClassNotFoundException) {
        Plog.error("Reflection", "Class Not Found.")
    }
    return listener
}
