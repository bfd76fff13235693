/*
 * Holds the app-wide helpers in static fields, set once in onCreate: default preferences, the
 * loaded fonts, and a sound pool whose finished loads go to SoundLoadCompleteListener.
 */
package com.pritalio.thermo;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.preference.PreferenceManager;

public class App extends Application {

    private static App instance;
    private static Fonts fonts;
    static SoundPool soundPool;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        fonts = new Fonts(getAssets());
        // At most four sounds play at once, on the music stream, with sample-rate quality 0.
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
        soundPool.setOnLoadCompleteListener(new SoundLoadCompleteListener());
    }

    public static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(instance);
    }

    public static Fonts getFonts() {
        return fonts;
    }

    /**
     * Plays a raw sound once it has loaded, unless sounds are switched off in the settings.
     */
    public static void playSound(Context context, int rawId) {
        // When the setting is off nothing is loaded, so the load listener never fires for this
        // sound.
        if (UnitsFragment.getBooleanPreference("com.robocat.thermo.settings.play_sounds")) {
            soundPool.load(context, rawId, 1);
        }
    }
}
