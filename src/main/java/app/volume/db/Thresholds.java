package app.volume.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Stage limits from the default preferences that the raw-data fields write: a volume up to
 * baseDb + deltaDeep is deep, up to baseDb + deltaLight is light, louder is awake.
 */
public class Thresholds {

    public float baseDb;
    public float deltaDeep;
    public float deltaLight;

    private final SharedPreferences prefs;

    public Thresholds(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // With nothing stored the limits are 30 (deep) and 50 (light).
        baseDb = prefs.getFloat("key_base_db", 25);
        deltaDeep = prefs.getFloat("key_delta_deep", 5);
        deltaLight = prefs.getFloat("key_delta_light", 25);
    }

    public float getDeepLimit() {
        return baseDb + deltaDeep;
    }

    public float getLightLimit() {
        return baseDb + deltaLight;
    }

    /**
     * Stores the calibrated base level, which moves both limits.
     */
    public void updateBaseline(double baseDb) {
        this.baseDb = (float) baseDb;
        prefs.edit().putFloat("key_base_db", this.baseDb).apply();
    }
}
