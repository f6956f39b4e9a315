/*
 * Stand-in for the WeChat app's login authorisation: there is no WeChat here, so the device's
 * WeChat user is one id made on first use, and the auth code names the app id and that user.
 */
package standin;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class WeChatApp {

    private WeChatApp() {
    }

    public static String authorize(Context context, String appId) {
        SharedPreferences prefs = context.getSharedPreferences("standin_wechat", Context.MODE_PRIVATE);
        String user = prefs.getString("user", null);
        if (user == null) {
            user = UUID.randomUUID().toString();
            prefs.edit().putString("user", user).apply();
        }
        return appId + "." + user;
    }
}
