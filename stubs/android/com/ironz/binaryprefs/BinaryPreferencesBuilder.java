// Stand-in for binaryprefs (com.ironz.binaryprefs, not served): builds Preferences over the old values kept in the "binaryprefs_<name>" store.
package com.ironz.binaryprefs;

import android.content.Context;

public class BinaryPreferencesBuilder {
    private final Context context;
    private String name = "default";

    public BinaryPreferencesBuilder(Context context) {
        this.context = context;
    }

    public BinaryPreferencesBuilder name(String name) {
        this.name = name;
        return this;
    }

    public BinaryPreferencesBuilder allowBuildOnBackgroundThread() {
        return this;
    }

    public Preferences build() {
        return new Preferences(context.getSharedPreferences("binaryprefs_" + name, Context.MODE_PRIVATE));
    }
}
