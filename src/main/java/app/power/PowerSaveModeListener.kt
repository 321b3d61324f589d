package app.power

import android.content.Context
import android.os.PowerManager

/** Reads the device's power-save (battery saver) mode when asked. */
class PowerSaveModeListener(context: Context) {

    private val powerManager = context.getSystemService(Context.POWER_SERVICE) as? PowerManager

    fun isLowPowerEnabled(): Boolean = powerManager?.isPowerSaveMode ?: false
}
