// Stand-in for binaryprefs' Preferences (not served): reads all old values and clears them.
package com.ironz.binaryprefs;

import android.content.SharedPreferences;
import java.util.Map;

public class Preferences {
    private final SharedPreferences store;

    Preferences(SharedPreferences store) {
        this.store = store;
    }

    public Map<String, ?> getAll() {
        return store.getAll();
    }

    public PreferencesEditor edit() {
        return new PreferencesEditor(store.edit());
    }
}
