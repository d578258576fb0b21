/*
 * Receiver that forwards each broadcast to a pluggable listener. Broadcasts are dropped when the
 * context or intent is null, or when no listener is set.
 */
package com.xu.commonutils.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class BaseBroadcastReceiver : BroadcastReceiver() {

    /**
     * Can be swapped at any time; the next broadcast uses whichever listener is current.
     */
    var listener: ReceiveListener? = null

    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null || intent == null) return
        listener?.handle(context, intent)
    }

    interface ReceiveListener {
        fun handle(context: Context, intent: Intent)
    }
}
