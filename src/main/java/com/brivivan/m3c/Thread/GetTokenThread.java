/*
 * Fetches a support access token with a plain GET, stores the trimmed response body in the support
 * core and sends 0 to the handler, or -2 when no body came back.
 */
package com.brivivan.m3c.Thread;

import android.os.Handler;

import com.brivivan.m3c.System.BriviVanApplication;
import com.brivivan.m3c.Tk.JSONUtil;

public class GetTokenThread extends SafeThread {

	/** The support desk's token address: the setting "support_token_url", or the built-in one. */
	public String CONTROLAPI = BriviVanApplication.getInstance().getPreference().getPreferenceStringValue("support_token_url", "https://support.vendor.example/apps_api.php/getToken");
	public Handler mHandler;

	public GetTokenThread(Handler handle) {

		mHandler = handle;

	}

	public void run() {

		// The raw response body is used as the token and is not parsed as JSON.
		String json_string = JSONUtil.Get(CONTROLAPI);

		if (json_string != null) {
			// Trimmed so surrounding whitespace or a trailing newline does not become part of the
			// token. An empty body still counts as success.
			BriviVanApplication.getInstance().getBriviVanSupportCore()
					.setAccess_Token(json_string.trim());
			mHandler.sendEmptyMessage(0);
		} else {
			mHandler.sendEmptyMessage(-2);
		}
	}
}
