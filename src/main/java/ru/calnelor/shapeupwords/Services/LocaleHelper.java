package ru.calnelor.shapeupwords.Services;

import android.content.Context;
import android.content.res.Configuration;

import com.orhanobut.hawk.Hawk;

import java.util.Locale;

/**
 * Gives activities a base context in the language chosen in the settings.
 */
public class LocaleHelper {

    /**
     * Returns a context whose resources use the locale of Hawk "LANG" ("ru" when unset). Hawk must
     * be initialised first, which App.onCreate does before any activity attaches.
     */
    public static Context onAttach(Context context) {
        Locale locale = new Locale(Hawk.get("LANG", "ru"));
        Locale.setDefault(locale);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
