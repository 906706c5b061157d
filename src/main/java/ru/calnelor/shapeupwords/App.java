/*
 * Initialises analytics with crash capture, the unencrypted Hawk key-value store and Firebase on
 * each process start, then exposes the application instance statically; it also maps level pack
 * ids to drawable resources.
 */
package ru.calnelor.shapeupwords;

import android.app.Application;

import com.flurry.android.FlurryAgent;
import com.google.firebase.FirebaseApp;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.NoEncryption;

public class App extends Application {
    /**
     * Set at the end of onCreate, so it is null for any code that runs before then.
     */
    private static App context;

    @Override
    public void onCreate() {
        super.onCreate();
        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .withCaptureUncaughtExceptions(true)
                .build(this, "YOUR_FLURRY_API_KEY");
        // Hawk has to be built before any screen reads keys such as USER or LANG from it.
        Hawk.init(this)
                .setEncryption(new NoEncryption())
                .build();
        FirebaseApp.initializeApp(this);

        context = this;

    }

    public static App getContext(){
        return context;
    }

    public enum LEVEL_PACK_PICTURES {
        /**
         * The id is zero-based while the drawable name is one-based: id 0 maps to level_pack1.
         */
        LEVEL_PACK0(0, R.drawable.level_pack1),
        LEVEL_PACK1(1, R.drawable.level_pack2),
        LEVEL_PACK2(2, R.drawable.level_pack3),
        LEVEL_PACK3(3, R.drawable.level_pack4),
        LEVEL_PACK4(4, R.drawable.level_pack5),
        LEVEL_PACK5(5, R.drawable.level_pack6),
        LEVEL_PACK6(6, R.drawable.level_pack7);

        private Integer id;
        Integer drawable;

        LEVEL_PACK_PICTURES(Integer i, Integer d) {
            id = i;
            drawable = d;
        }

        public Integer getId() {
            return id;
        }

        public Integer getDrawable() {
            return drawable;
        }
    }
}
