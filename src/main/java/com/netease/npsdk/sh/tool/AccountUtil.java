/*
 * Static helpers over one private SharedPreferences file. Plain keys hold the last login (flag,
 * token, uid, type, account) and, separately, the guest uid and session. "history" holds the whole
 * account list as a Java-serialized LinkedList of User, Base64-encoded without line wraps.
 * loadHistoryAccount decodes it into NPUserCenter.accountList, and the update and delete methods
 * edit the given list in place and then rewrite the whole stored blob, so the list and the stored
 * copy stay in step.
 */
package com.netease.npsdk.sh.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.netease.npsdk.sh.login.bean.User;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.LogHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * The stored accounts (prefs "npsdk_account"): the last login for auto-login, the guest account,
 * and the history list, newest first, one entry per user id.
 */
public class AccountUtil {
    private static final String PREFS = "npsdk_account";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Fills NPUserCenter's accountList from the stored history. */
    @SuppressWarnings("unchecked")
    public static void loadHistoryAccount(Context context) {
        // Cleared first, so a missing or unreadable history leaves an empty list rather than stale
        // entries.
        LinkedList<User> list = NPUserCenter.instance().accountList;
        list.clear();
        String history = prefs(context).getString("history", "");
        // The empty default means nothing has been saved yet.
        if (history.isEmpty()) {
            return;
        }
        try {
            // NO_WRAP matches the encoding in saveHistory. Reading back needs User to be
            // serializable, as writing it does.
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(history, Base64.NO_WRAP)));
            // The cast is unchecked; a stored object of another type throws ClassCastException,
            // which is caught below and leaves the list empty.
            list.addAll((LinkedList<User>) in.readObject());
            in.close();
        } catch (Exception e) {
            // Any decode or read failure is only logged, and the caller still gets the cleared
            // list.
            LogHelper.log("loadHistoryAccount: " + e);
        }
    }

    /** Puts the current user first in the list and stores it. */
    public static void updateHistoryAccount(Context context, LinkedList<User> list) {
        // Every entry with the current uid is removed before the head is added, so for example [B,
        // A, C] with A logged in becomes [A, B, C] and keeps one entry per user.
        removeUser(list, String.valueOf(UserInfo.getUserId()));
        list.addFirst(User.obtainCurrentUser());
        saveHistory(context, list);
    }

    public static void deleteByUserIdOnChangeBind(Context context, LinkedList<User> list, String userId) {
        // Removes every entry for userId and saves, even when nothing matched.
        removeUser(list, userId);
        saveHistory(context, list);
    }

    /** Remembers the current user for auto-login when flag is true. */
    public static void recordAccount(Context context, boolean flag) {
        // All five keys go in one edit, so they are updated together; apply changes memory at once
        // and writes to disk in the background.
        prefs(context).edit().putBoolean("login_flag", flag)
                .putString("login_token", UserInfo.getSessionId())
                .putString("login_uid", String.valueOf(UserInfo.getUserId()))
                .putInt("login_type", UserInfo.getLoginType())
                .putString("account", UserInfo.getAccount()).apply();
    }

    public static boolean getLoginFlag(Context context) {
        // Each getter falls back to a default when nothing is stored: false, an empty string, or 0
        // for the type.
        return prefs(context).getBoolean("login_flag", false);
    }

    public static void setLoginFlag(Context context, boolean flag) {
        // Changes only the flag and keeps the token, uid, type and account.
        prefs(context).edit().putBoolean("login_flag", flag).apply();
    }

    public static String getLoginToken(Context context) {
        return prefs(context).getString("login_token", "");
    }

    public static void setLoginToken(Context context, String token) {
        prefs(context).edit().putString("login_token", token).apply();
    }

    public static int getLoginType(Context context) {
        return prefs(context).getInt("login_type", 0);
    }

    public static String getLoginUid(Context context) {
        return prefs(context).getString("login_uid", "");
    }

    public static String getAccount(Context context) {
        return prefs(context).getString("account", "");
    }

    public static void setAccount(Context context, String account) {
        prefs(context).edit().putString("account", account).apply();
    }

    public static void recordGuestAccount(Context context, String uid, String session) {
        // Kept under separate keys, so recordAccount never overwrites the guest account.
        prefs(context).edit().putString("guest_uid", uid).putString("guest_session", session).apply();
    }

    public static String getGuestAccount(Context context) {
        return prefs(context).getString("guest_uid", "");
    }

    public static String getGuestPwd(Context context) {
        return prefs(context).getString("guest_session", "");
    }

    private static void removeUser(LinkedList<User> list, String userId) {
        for (Iterator<User> it = list.iterator(); it.hasNext(); ) {
            // Compared as userId.equals, so an entry with a null uid is kept but userId itself
            // must not be null; removing through the iterator avoids
            // ConcurrentModificationException.
            if (userId.equals(it.next().getUid())) {
                it.remove();
            }
        }
    }

    private static void saveHistory(Context context, LinkedList<User> list) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(list);
            out.close();
            // The whole list is rewritten on every save.
            prefs(context).edit().putString("history", Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (Exception e) {
            // On failure the stored history keeps its previous value.
            LogHelper.log("saveHistory: " + e);
        }
    }
}
