/*
 * Switches the app's locale at run time for the context given to the constructor.
 */
package com.zalvirel.pro.utility;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class LocaleHelper {

    private Context context;

    public LocaleHelper(Context ctx) {
        this.context = ctx;
    }

    public void setLocale(String lang) {
        // Sets the process-wide default Locale. It then puts that locale on a copy of the
        // context's resource configuration and applies the copy to the resources.
        Locale myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.locale = Locale.getDefault();
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }


}
