/*
 * Shows the purchasable store items, asks Google Play Billing for their live prices and
 * descriptions, and credits whatever the user buys. Items come from the STORE enum into
 * storeItems, the one list shared by the adapter, the tap listener, the billing callbacks and
 * onPurchasesUpdated, so row positions and list indexes must stay aligned. The isLoaded flag is
 * set only once SKU details arrive. Until then taps play an error sound, and the timer started in
 * onStart rebuilds the adapter once the flag flips. Purchases update the User and flags kept in
 * Hawk storage and the coin and key labels.
 */
package ru.calnelor.shapeupwords;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.SkuType;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.Purchase.PurchasesResult;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.orhanobut.hawk.Hawk;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ru.calnelor.shapeupwords.Data.STORE;
import ru.calnelor.shapeupwords.Data.StoreItem;
import ru.calnelor.shapeupwords.Data.User;
import ru.calnelor.shapeupwords.Recycler.ListStoreItemAdapter;
import ru.calnelor.shapeupwords.Recycler.RecyclerClickListener;
import ru.calnelor.shapeupwords.Services.LocaleHelper;
import ru.calnelor.shapeupwords.Services.PlayService;
import ru.calnelor.shapeupwords.Services.Sound;

public class StoreActivityNew extends AppCompatActivity implements PurchasesUpdatedListener {

    List<StoreItem> storeItems = new ArrayList<>();
    RecyclerView lvMain;
    ListStoreItemAdapter listStoreItemAdapter;
    /**
     * Read once in onCreate; playSound checks it before playing.
     */
    Boolean isMute;
    TextView name, coins, keys;
    String currentLocale;
    private BillingClient mBillingClient;
    /**
     * Stays false until SKU details come back OK; both the tap listener and the onStart timer wait
     * on it.
     */
    private boolean isLoaded = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the context through LocaleHelper so resources follow the language chosen in the
        // app.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Kept so that onResume can tell whether the language changed while this screen was away.
        currentLocale = Hawk.get("LANG", "ru");
        isMute = Hawk.get("IS_MUTE", false);
        initStoreItems();
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(view -> {
            onBackPressed();
        });

        // Assumes a User is already stored under USER, since its fields are read straight away for
        // the header.
        User user = Hawk.get("USER");
        name = findViewById(R.id.name);
        name.setText(user.getUsername());
        coins = findViewById(R.id.coins);
        coins.setText(user.getCoins().toString());
        keys = findViewById(R.id.keys);
        keys.setText(user.getKeys().toString());

        lvMain = findViewById(R.id.listItems);
        RecyclerView.LayoutManager layoutManager =
                new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        lvMain.addOnItemTouchListener(new RecyclerClickListener(this){
            @Override
            public void onItemClick(RecyclerView recyclerView, View view, int position) {
                // The tapped position indexes storeItems directly, so it is valid only while the
                // adapter shows that same list in the same order.
                if (isLoaded) {
                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                            .setSku(storeItems.get(position).getSku())
                            .setType(BillingClient.SkuType.INAPP)
                            .build();
                    mBillingClient.launchBillingFlow(StoreActivityNew.this, billingFlowParams);
                } else {
                    Sound.getInstance().playSound(Sound.ERROR);
                }
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });
        isLoaded=false;
        lvMain.setLayoutManager(layoutManager);

        listStoreItemAdapter = new ListStoreItemAdapter(storeItems, getBaseContext());
        lvMain.setAdapter(listStoreItemAdapter);

        // Registering this activity as the listener routes every purchase result to
        // onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(this).setListener(this).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@BillingClient.BillingResponse int billingResponseCode) {
                if (billingResponseCode == BillingClient.BillingResponse.OK) {
                    // skuList is handed to the builder while still empty and is filled from
                    // storeItems further down, before params.build() is called.
                    List<String> skuList = new ArrayList<>();
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(skuList).setType(SkuType.INAPP);

                    // Every purchase in the history is consumed, with an empty callback, which
                    // lets the same one-time SKU be bought again.
                    mBillingClient.queryPurchaseHistoryAsync(SkuType.INAPP,
                            (responseCode, purchasesList) -> {
                                if (purchasesList != null) {
                                    for (Purchase purchase : purchasesList) {
                                        mBillingClient.consumeAsync(purchase.getPurchaseToken(), (responseCode1, purchaseToken) -> {

                                        });
                                    }
                                }
                            });


                    for (StoreItem item : storeItems) {
                        skuList.add(item.getSku());
                    }

                    mBillingClient.querySkuDetailsAsync(params.build(),
                            new SkuDetailsResponseListener() {
                                @Override
                                public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                                    // Process the result.
                                    if (responseCode == BillingClient.BillingResponse.OK
                                            && skuDetailsList != null) {
                                        // Matches each item to a SKU detail by SKU string and
                                        // copies the price and description onto it; items with no
                                        // match keep their enum defaults.
                                        for (StoreItem item : storeItems) {
                                            for (SkuDetails skuDetails : skuDetailsList) {
                                                if (skuDetails.getSku().equals(item.getSku())) {
                                                    item.setPrice(skuDetails.getPrice());
                                                    item.setTitle(skuDetails.getDescription());
                                                    break;
                                                }
                                            }
                                        }
                                        // Set only on an OK response with a list, so any other
                                        // result leaves taps playing the error sound.
                                        isLoaded = true;
                                    }
                                }
                            });
                }
            }

            // A lost connection is ignored and no reconnect is attempted.
            @Override
            public void onBillingServiceDisconnected() {

            }
        });

    }

    /**
     * Builds one StoreItem per STORE constant in declaration order. When NOADS is already true,
     * the item at index 0 is dropped, which treats the first constant as the ad-removal item.
     */
    private void initStoreItems() {
        for (STORE item : STORE.values()) {
            storeItems.add(new StoreItem(item.getSku(), item.getId(), item.getType(), item.getPrice(), item.getTitle(), item.getImage(), item.getValue()));
        }
        Boolean isNoAds = Hawk.get("NOADS", false);
        if(isNoAds) {
            storeItems.remove(0);
        }
    }

    @Override
    protected void onResume() {
        // If the language stored in Hawk differs from the one this screen was built with, the
        // activity is recreated to reload resources.
        if (currentLocale != null) {
            if (!currentLocale.equals(Hawk.get("LANG", "ru"))) {
                this.recreate();
            }
        }
        // Tells PlayService to play; onPause sends the matching pause request.
        Intent intent = new Intent(this, PlayService.class);
        intent.putExtra("play", true);
        startService(intent);
        // The builder API needs Lollipop or later; older devices use the deprecated constructor
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            createNewSoundPool();
        } else {
            createOldSoundPool();
        }

        mAssetManager = getAssets();

        // A new pool is created on every resume, so the sound is loaded again into it each time.
        good = loadSound("good.mp3");
        super.onResume();
    }

    @Override
    protected void onPause() {
        Intent intent = new Intent(this, PlayService.class);
        intent.putExtra("pause", true);
        startService(intent);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    SoundPool soundPool;
    private AssetManager mAssetManager;
    private int good;

    /**
     * Returns -1 when the asset cannot be opened, which playSound's positive-id check then skips;
     * otherwise it returns the SoundPool id.
     */
    private int loadSound(String fileName) {
        AssetFileDescriptor afd;
        try {
            afd = mAssetManager.openFd(fileName);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
        return soundPool.load(afd, 1);
    }


    private void playSound(int sound) {
        // Plays at full left and right volume, priority 1, no loop and normal rate.
        if(sound > 0 && !isMute) soundPool.play(sound, 1, 1, 1, 0, 1);
    }


    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void createNewSoundPool(){
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        // Allows up to 3 sounds at once here, against 5 in the older constructor.
        soundPool = new SoundPool.Builder()
                .setMaxStreams(3)
                .setAudioAttributes(attributes)
                .build();
    }

    @SuppressWarnings("deprecation")
    protected void createOldSoundPool(){
        soundPool = new SoundPool(5 , AudioManager.STREAM_MUSIC,0);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Polls every 100 ms for up to 20 s. When isLoaded turns true it rebuilds the adapter so
        // the fetched prices and titles appear, then cancels itself; if loading takes longer,
        // nothing is rebuilt.
        new CountDownTimer(20000, 100){
            @Override
            public void onTick(long millisUntilFinished) {
                if (isLoaded) {
                    listStoreItemAdapter = new ListStoreItemAdapter(storeItems, getBaseContext());
                    lvMain.setAdapter(listStoreItemAdapter);
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
            }
        }.start();
        ImageView imageView = findViewById(R.id.avatar);
        // Starts the rotation animation on the avatar each time the screen starts.
        imageView.startAnimation(AnimatorController.getAnimationRotate(this));
        }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {
        // Any response other than OK with a list, such as a cancelled purchase, is ignored.
        if (responseCode == BillingClient.BillingResponse.OK
                && purchases != null) {
            for (Purchase purchase : purchases) {
                for (StoreItem item: storeItems) {
                    // The bought item is found by comparing its SKU string with each store item.
                    if (purchase.getSku().equals(item.getSku())) {
                        // type 1 - coins, 2 - keys, 0 - ad removal
                        if (item.getType().equals(1)) {
                            // After a 200 ms timer, the User is re-read from Hawk, the item value
                            // is added and saved, and the label is updated; for example, 100 coins
                            // plus a value of 50 becomes 150.
                            new CountDownTimer(200, 200){
                                @Override
                                public void onFinish() {
                                    User user = Hawk.get("USER");
                                    user.setCoins(user.getCoins() + item.getValue());
                                    Hawk.put("USER", user);
                                    coins.setText(user.getCoins().toString());
                                }
                                @Override
                                public void onTick(long millisUntilFinished) {
                                }
                            }.start();
                        } else if (item.getType().equals(2)) {
                            new CountDownTimer(200, 200){
                                @Override
                                public void onFinish() {
                                    User user = Hawk.get("USER");
                                    user.setKeys(user.getKeys() + item.getValue());
                                    Hawk.put("USER", user);
                                    keys.setText(user.getKeys().toString());
                                }
                                @Override
                                public void onTick(long millisUntilFinished) {
                                }
                            }.start();
                        } else if (item.getType().equals(0)) {
                            // Stores NOADS, drops the first row and rebuilds the adapter. The
                            // break leaves the item loop before consumeAsync and playSound, so
                            // this purchase is neither consumed nor followed by a sound.
                            Hawk.put("NOADS", true);
                            storeItems.remove(0);
                            listStoreItemAdapter = new ListStoreItemAdapter(storeItems, getBaseContext());
                            lvMain.setAdapter(listStoreItemAdapter);
                            break;
                        }
                        // Consumes coin and key purchases so the same SKU can be bought again.
                        mBillingClient.consumeAsync(purchase.getPurchaseToken(), (responseCode1, purchaseToken) -> {

                        });
                        // Plays the success sound unless it failed to load or sound is muted.
                        playSound(good);
                        break;
                    }
                }
            }
        }
    }

    public PurchasesResult purchasesResult;
}
