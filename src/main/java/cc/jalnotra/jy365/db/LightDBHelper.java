/*
 * Writes each value under its own key in the default SharedPreferences; commit() saves
 * synchronously, so the value is stored by the time the call returns.
 */
package cc.jalnotra.jy365.db;

import android.content.Context;
import android.preference.PreferenceManager;

// the user's account, kept in the app's SharedPreferences
public class LightDBHelper {
	public static void setUserMail(Context context, String mail) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("UserMail", mail).commit();
	}

	public static void setUserPassword(Context context, String password) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("UserPassword", password).commit();
	}
}
