/*
 * Asks ConnectivityManager for the active network; when there is none, getActiveNetworkInfo gives
 * null, which counts as 0 just like a network that is not yet connected.
 */
package cc.jalnotra.jy365.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkStatus {
	// 1 when a network is connected, else 0
	public static int getNetWorkStatus(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected() ? 1 : 0;
	}
}
