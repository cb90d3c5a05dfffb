/*
 * Reads and writes four string settings (last email, last password, last token, port code) in one
 * private store opened through ObscuredSharedPreferences.getPrefs with the context given at
 * construction. Each getter returns an empty string when its key is unset, and each setter puts
 * one key and commits it.
 */
package preferences;

import android.content.Context;

public class Preferences {

    private final String SHARED_PREFS_FILE = "atracker_preferences";  // the preferences name
    /**
     * Not cached: every getter and setter calls this, so each call reopens the store by name using
     * the stored context.
     */
    private ObscuredSharedPreferences getSettings()
    {
        return ObscuredSharedPreferences.getPrefs(mContext, SHARED_PREFS_FILE, Context.MODE_PRIVATE);
    }

    private Context mContext;

    public Preferences(Context context)
    {
        mContext = context;
    }

    public String getLastEmail()
    {
        return getSettings().getString("last_email", "");
    }

    public String getLastPassword()
    {
        return getSettings().getString("last_password", "");
    }

    public String getLastToken()
    {
        return getSettings().getString("last_token", "");
    }

    public String getPortCode()
    {
        return getSettings().getString("port_code", "");
    }

    public void setLastEmail(String email)
    {
        getSettings().edit().putString("last_email", email).commit();
    }

    public void setLastPassword(String pass)
    {
        getSettings().edit().putString("last_password", pass).commit();
    }

    public void setLastToken(String token)
    {
        getSettings().edit().putString("last_token", token).commit();
    }

    public void setPortCode(String code)
    {
        getSettings().edit().putString("port_code", code).commit();
    }
}
