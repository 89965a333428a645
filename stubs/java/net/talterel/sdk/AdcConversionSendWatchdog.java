// Stand-in for the Talterel ad SDK's conversion watchdog (no registry here serves that SDK): there
// are no conversions to send, so it only logs.
package net.talterel.sdk;

import android.util.Log;

public final class AdcConversionSendWatchdog {
	public static void start() {
		Log.d("AdcConversionSendWatchdog", "start");
	}

	public static void stop() {
		Log.d("AdcConversionSendWatchdog", "stop");
	}
}
