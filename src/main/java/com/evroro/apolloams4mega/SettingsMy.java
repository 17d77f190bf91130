package com.evroro.apolloams4mega;

import android.content.Context;
import android.content.SharedPreferences;

import com.evroro.apolloams4mega.entities.SaveData;
import com.evroro.apolloams4mega.entities.User;
import com.google.gson.Gson;

/**
 * Settings kept across restarts in the app's shared preferences: the logged-in user, the saved
 * visit session and the registration hints. The static fields only live while the process does.
 */
public class SettingsMy {
    public static final String PREF_ACTIVE_USER = "pref_active_user";
    public static final String PREF_SAVE_DATA = "pref_save_data";
    public static final String PREF_USER_EMAIL_HINT = "pref_user_email_hint";
    public static final String PREF_USER_CODE_SENT_TO_SERVER = "pref_user_code_sent_to_server";

    /**
     * 1 after a login from the local User table, 0 after one through the server.
     */
    public static int isFirst;
    /**
     * Index of the project last chosen on the home spinner.
     */
    public static int position;
    /**
     * "true" when the customer being visited already had pictures today, else "false".
     */
    public static String status;

    private static final Gson gson = new Gson();

    private static SharedPreferences getSettings() {
        return MyApplication.getInstance().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /**
     * The logged-in user, or null when nobody is logged in.
     */
    public static User getActiveUser() {
        String json = getSettings().getString(PREF_ACTIVE_USER, null);
        return json == null ? null : gson.fromJson(json, User.class);
    }

    /**
     * Keeps the user with the password typed at login; a null user logs out.
     */
    public static void setActiveUser(User user, String password) {
        SharedPreferences.Editor editor = getSettings().edit();
        if (user == null) {
            editor.remove(PREF_ACTIVE_USER);
        } else {
            user.setPassword(password);
            editor.putString(PREF_ACTIVE_USER, gson.toJson(user));
        }
        editor.apply();
    }

    /**
     * The saved visit session, or a fresh one when none was saved.
     */
    public static SaveData getSaveData() {
        String json = getSettings().getString(PREF_SAVE_DATA, null);
        return json == null ? new SaveData() : gson.fromJson(json, SaveData.class);
    }

    public static void setSaveData(SaveData saveData) {
        getSettings().edit().putString(PREF_SAVE_DATA, gson.toJson(saveData)).apply();
    }

    public static void setUserEmailHint(String userEmailHint) {
        getSettings().edit().putString(PREF_USER_EMAIL_HINT, userEmailHint).apply();
    }

    public static String getUserCodeSentToServer() {
        return getSettings().getString(PREF_USER_CODE_SENT_TO_SERVER, "");
    }

    public static void setUserCodeSentToServer(String userCode) {
        getSettings().edit().putString(PREF_USER_CODE_SENT_TO_SERVER, userCode).apply();
    }
}
