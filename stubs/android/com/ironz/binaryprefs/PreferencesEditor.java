// Stand-in for binaryprefs' PreferencesEditor (not served): clears the old values.
package com.ironz.binaryprefs;

import android.content.SharedPreferences;

public class PreferencesEditor {
    private final SharedPreferences.Editor editor;

    PreferencesEditor(SharedPreferences.Editor editor) {
        this.editor = editor;
    }

    public PreferencesEditor clear() {
        editor.clear();
        return this;
    }

    public boolean commit() {
        return editor.commit();
    }
}
