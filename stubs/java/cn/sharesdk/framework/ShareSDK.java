// Stand-in for the ShareSDK sharing service: initSDK keeps the application context; sharing
// itself goes through OnekeyShare.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	private static Context context;

	public static void initSDK(Context context) {
		ShareSDK.context = context.getApplicationContext();
	}
}
