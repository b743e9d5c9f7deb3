package dorrinex.quanho.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

/**
 * The promoted-app row, and the store of the app's JSON that MainActivity fetched: the JSON under
 * the default preferences' "appjson", the fetch time under "timeout".
 */
public class ViewApps {
    public String tvAppTitle;
    public String tvAppIntro;
    public String tvLink;
    public String tvAppCaiDat;
    public String imgAppIcon;

    public JSONObject getJSONObject(Context context) {
        // A missing key and unparseable JSON both give null, which getStored treats as no app
        // kept.
        String json = PreferenceManager.getDefaultSharedPreferences(context).getString("appjson", null);
        try {
            return json == null ? null : new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Keeps the JSON, or clears it when null, and records the time of the fetch.
     */
    public void setJSONObject(JSONObject json, Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        if (json == null) {
            editor.remove("appjson");
        } else {
            editor.putString("appjson", json.toString());
        }
        // The fetch time is written even when clearing, so an empty result still counts as a
        // fetch. apply() writes asynchronously.
        editor.putLong("timeout", new Date().getTime()).apply();
    }

    /**
     * The row of the kept app, or null when none is kept.
     */
    public static ViewApps getStored(Context context) {
        JSONObject o = new ViewApps().getJSONObject(context);
        if (o == null) {
            return null;
        }
        ViewApps app = new ViewApps();
        // optString gives "" for a missing key. Only the button text has its own fallback.
        app.tvAppTitle = o.optString("title");
        app.tvAppIntro = o.optString("intro");
        app.tvLink = o.optString("link");
        app.tvAppCaiDat = o.optString("button", "Cài đặt");
        app.imgAppIcon = o.optString("icon");
        return app;
    }
}
