/*
 * Runs the app's loading and sign-up screen: a logo animation plays, then the server's word counts
 * are compared with the locally loaded dictionary, newer lists are downloaded into Hawk storage,
 * and the app either opens MenuActivity or shows a name and age form. Control runs onStart →
 * loadWords → the animation's end → initReference → the two listener setups, and showLoadScreen
 * then picks the next step. A 15 second handler fallback makes sure the screen moves on even if
 * the server never answers. The listener and reference fields are shared state that cancel()
 * detaches. Hawk storage is shared with the rest of the app, and this screen both seeds and clears
 * keys in it.
 */
package ru.calnelor.shapeupwords

import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.orhanobut.hawk.Hawk

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Random

import ru.calnelor.shapeupwords.Data.Dictionary
import ru.calnelor.shapeupwords.Data.User
import ru.calnelor.shapeupwords.Data.Word
import ru.calnelor.shapeupwords.Services.PlayService

class LoadActivity : AppCompatActivity() {
    /**
     * Rebuilt in each onStart from the stored LANG. Its words and popular_words maps give the
     * local counts that are compared with the server counts. They also decide whether the 15
     * second fallback goes on or gives up.
     */
    private lateinit var dictionary: Dictionary
    lateinit var image_logo: ImageView
    lateinit var image_bg: ImageView
    lateinit var play: TextView
    lateinit var name: EditText
    lateinit var age: EditText
    lateinit var enter: LinearLayout
    lateinit var policy: TextView

    /**
     * Created with no Looper argument, so it posts to the thread that built the activity, the main
     * thread. loadWords posts the fallback runnable here; showLoadScreen and onStop remove it.
     */
    val handler = Handler()
    lateinit var runnable: Runnable
    /**
     * Used only by loadDictionaryFromDatabase and its timer.
     */
    var valueEventListener: ValueEventListener? = null
    var timer: CountDownTimer? = null

    var wordsReference: DatabaseReference? = null
    var wordsListener: ValueEventListener? = null
    private var popularWordsReference: DatabaseReference? = null
    var popularWordsListener: ValueEventListener? = null
    private var wordsCountListener: ValueEventListener? = null
    private var popularWordsCountListener: ValueEventListener? = null
    var mDatabaseReference: DatabaseReference? = null
    private var wordsCountReference: DatabaseReference? = null
    private var popularWordsCountReference: DatabaseReference? = null
    private lateinit var mDatabase: DatabaseReference
    /**
     * Set true by the first snapshot in loadDictionaryFromDatabase. Its timer reads it to tell a
     * slow connection from no connection.
     */
    var flagIsConnectedToDatabase: Boolean = false
    lateinit var logo: FrameLayout
    lateinit var animLogo: Animation
    /**
     * Grows each time a dictionary download finishes, by the server count minus the local count at
     * that moment. It is never reset in this class.
     */
    var countAdded = 0
    lateinit var mFirebaseAnalytics: FirebaseAnalytics

    /**
     * Builds a new set on every access, so two fields can pulse at once without sharing one
     * animation. The zoom-in runs 300 ms, and the zoom-out starts at 300 ms and runs 250 ms, so a
     * pulse lasts about 550 ms.
     */
    private val animationZoomInOutFast: Animation
        get() {
            val zoomIn = AnimationUtils.loadAnimation(this, R.anim.anim_zoom_in_fast)
            zoomIn.duration = 300
            val zoomOut = AnimationUtils.loadAnimation(this, R.anim.anim_zoom_out_fast)
            zoomOut.startOffset = 300
            zoomOut.duration = 250
            val animationSet = AnimationSet(true)
            animationSet.addAnimation(zoomIn)
            animationSet.addAnimation(zoomOut)

            return animationSet
        }

    /**
     * Detaches the persistent listeners registered by initWordsListener and initPopularListener;
     * the dictionary's one-time read is left to finish. Each pair is checked because the word-list
     * listeners are only created when the server count exceeds the local one. Call this before leaving the screen, or later server changes keep
     * firing and can call showLoadScreen again.
     */
    fun cancel() {
        if (wordsCountListener != null && wordsCountReference != null) wordsCountReference!!.removeEventListener(wordsCountListener!!)
        if (popularWordsCountListener != null && popularWordsCountReference != null) popularWordsCountReference!!.removeEventListener(popularWordsCountListener!!)
        if (popularWordsListener != null && popularWordsReference != null) popularWordsReference!!.removeEventListener(popularWordsListener!!)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_load)
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        image_logo = findViewById(R.id.image_logo)
        logo = findViewById(R.id.logo)
        enter = findViewById(R.id.enter)
        play = findViewById(R.id.play)
        policy = findViewById(R.id.policy)
        name = findViewById(R.id.text)
        age = findViewById(R.id.age)

        // The form needs a name of at least 3 characters and a non-empty age. Until then nothing
        // is saved, and each failing field pulses. For example, name "Al" with age "7" pulses only
        // the name field.
        play.setOnClickListener {
            if (name.text.toString().length < 3 || age.text.toString().isEmpty()) {
                if (name.text.toString().length < 3) {
                    name.startAnimation(animationZoomInOutFast)
                }
                if (age.text.toString().isEmpty()) {
                    age.startAnimation(animationZoomInOutFast)
                }
            } else {

                // Reuses a stored ID if there is one. Otherwise nextInt(899999) gives 0..899998,
                // and adding 100000 makes a six-digit id in 100000..999998.
                val id = Hawk.get("ID", Random().nextInt(899999) + 100000)
                val eventParams = Bundle()
                mFirebaseAnalytics.logEvent("NEW_USER", eventParams)
                // Coins, keys and stars come from the loose Hawk keys that are deleted a few lines
                // below, once they are held inside the User.
                val user = User(
                    id,
                    name.text.toString(),
                    age.text.toString().toInt(),
                    Hawk.get("COINS", 0),
                    Hawk.get("KEYS", 0),
                    Hawk.get("STARS", 0)
                )
                eventParams.putParcelable("USER", user)
                // setValue replaces the whole users/<id>/ node with this user.
                val userReference = FirebaseDatabase.getInstance().getReference("users/" + user.id + "/")

                userReference.setValue(user)
                val mFirebaseInstanceID = FirebaseInstanceId.getInstance()
                // The token arrives asynchronously, possibly after this screen is gone. On success
                // it is written to the token child, and the stored user is saved again with the
                // token so the local copy matches the server.
                mFirebaseInstanceID.instanceId
                    .addOnCompleteListener(object : OnCompleteListener<InstanceIdResult> {
                        override fun onComplete(task: Task<InstanceIdResult>) {
                            if (task.isSuccessful) {
                                user.token = task.result?.getToken()
                                userReference.child("token").setValue(task.result?.getToken())
                                Hawk.put("USER", user)
                            } else {
                                Log.d("MYFIREBASEERROR", "ошибка получения токена")
                            }
                        }
                    })

                // Saved right away, before any token, so the next screen finds a user even if the
                // token request fails. The deletes follow because these values now live inside the
                // stored User.
                Hawk.put("USER", user)
                Hawk.delete("ID")
                Hawk.delete("USER_NAME")
                Hawk.delete("COINS")
                Hawk.delete("KEYS")
                Hawk.delete("STARS")
                // Detaching listeners before leaving keeps later server changes from calling
                // showLoadScreen and starting the menu a second time.
                cancel()
                startActivity(intent)
            }
        }


    }

    override fun onStart() {
        // Each put writes back the stored value, or the default if the key is missing. Every key
        // therefore exists for later screens, and existing values are never changed.
        Hawk.put("COUNT_WORDS", Hawk.get("COUNT_WORDS", 0))
        Hawk.put("COUNT_BONUS_COINS", Hawk.get("COUNT_BONUS_COINS", 0))
        Hawk.put("MAX_LENGTH_WORD", Hawk.get("MAX_LENGTH_WORD", ""))
        Hawk.put("COUNT_COINS", Hawk.get("COUNT_COINS", 0))
        Hawk.put("COUNT_COINS_SPENT", Hawk.get("COUNT_COINS_SPENT", 0))
        Hawk.put("COUNT_USED_HINTS", Hawk.get("COUNT_USED_HINTS", 0))
        Hawk.put("COUNT_BEST_MARK_LEVELS", Hawk.get("COUNT_BEST_MARK_LEVELS", 0))
        Hawk.put("IS_MUTE", Hawk.get("IS_MUTE", false))
        // Built from whatever LANG holds now. showLoadScreen may reset LANG for a new user, and
        // that only takes effect at the next onStart.
        dictionary = Dictionary(Hawk.get("LANG", "ru"), this)
        mDatabase = FirebaseDatabase.getInstance().reference
        mDatabaseReference = FirebaseDatabase.getInstance().getReference("words")

        // This replaces the activity's own intent and serves as the single route to MenuActivity
        // for both the returning-user and the sign-up paths. CLEAR_TASK together with NEW_TASK
        // wipes the back stack, so Back from the menu cannot return here. onStop sets it back to
        // null.
        intent = Intent(this, MenuActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        // Pre-fills the form from a stored user, if any.
        name.setText(Hawk.get<User>("USER")?.username)
        loadWords()

        super.onStart()
    }

    /**
     * Reads once the node attainments/<lowercased lang>/<today's device date as dd-MM-yyyy>. A
     * non-null value is stored as a Word under the snapshot key, the date string. The stored Word
     * is added only if the key is absent, so the first download of a day is kept and later reads
     * never overwrite it.
     */
    fun loadWordOfDay(lang: String) {
        FirebaseDatabase.getInstance().reference.child("attainments/" + lang.toLowerCase(Locale.ROOT) + "/" + SimpleDateFormat(
            "dd-MM-yyyy",
            Locale.ROOT
        ).format(Date()))
            .addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    if (dataSnapshot.value != null) {
                        if (!Hawk.contains(dataSnapshot.key!!)) Hawk.put(
                            dataSnapshot.key!!,
                            Word(dataSnapshot.key, dataSnapshot.value as String, false)
                        )
                    }
                }

                // Read errors are ignored, and no word of the day is stored.
                override fun onCancelled(databaseError: DatabaseError) {}
            })
    }

    /**
     * Network work starts only in onAnimationEnd, so the logo animation always plays out before
     * any loading begins.
     */
    private fun loadWords() {
        animLogo = AnimationUtils.loadAnimation(this@LoadActivity, R.anim.anim_logo)
        animLogo.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                findViewById<LinearLayout>(R.id.progress_layout).visibility = View.VISIBLE
                findViewById<TextView>(R.id.progress_text).text =
                    getString(R.string.search_new_words)
                val lang = Hawk.get("LANG", "ru")
                loadWordOfDay(lang)
                // Has to run before the two listener setups, because they attach to these
                // references. If mDatabaseReference were null, the ?. calls would attach nothing
                // and only the fallback would move the screen.
                initReference(lang)
                initWordsListener(lang)
                // Only the popular-words path passes finish = true, so it alone moves the screen
                // on. The dictionary check still runs and saves its download, but shows no toast
                // and never calls showLoadScreen.
                initPopularListener(lang, true)
                // Runs 15000 ms after the animation ends, unless showLoadScreen removes it first.
                // It detaches listeners, then goes on if both local lists are non-empty from
                // earlier storage. Otherwise it closes the screen with an error toast pinned to
                // the top.
                runnable = Runnable {
                    cancel()
                    if (dictionary.words.isNotEmpty() && dictionary.popular_words.isNotEmpty()) {
                        showLoadScreen()
                    } else {
                        finish()
                        with(
                            Toast.makeText(
                                applicationContext,
                                getString(R.string.error_download),
                                Toast.LENGTH_SHORT
                            )
                        ) {
                            setGravity(
                                Gravity.TOP, 0, 0
                            )
                            show()
                        }
                    }
                }
                handler.postDelayed(runnable, 15000)
            }
        })
        // The logo is made visible before it animates. showLoadScreen hides it again when the form
        // appears.
        logo.visibility = View.VISIBLE
        logo.startAnimation(animLogo)
    }

    /**
     * Removing the runnable means that once a listener gets here, the 15 second fallback no longer
     * fires. Music is started on both branches.
     */
    fun showLoadScreen() {
        val user = Hawk.get<User>("USER")
        startService(Intent(this, PlayService::class.java).putExtra("play", true))
        handler.removeCallbacks(runnable)
        // A stored user goes straight to the menu, with an OPEN_GAME event. Without one, the
        // sign-up form is shown instead.
        if (user != null) {
            val eventParams = Bundle()
            eventParams.putParcelable("USER", user)
            mFirebaseAnalytics.logEvent("OPEN_GAME", eventParams)
            cancel()
            startActivity(intent)

        } else {
            logo.visibility = View.INVISIBLE
            enter.visibility = View.VISIBLE
            play.visibility = View.VISIBLE
            policy.visibility = View.VISIBLE
            // If a name was saved on its own under USER_NAME, it is shown and locked so the player
            // cannot change it.
            if (Hawk.contains("USER_NAME")) {
                name.setText(Hawk.get<String>("USER_NAME"))
                name.isEnabled = false
                name.setTextColor(resources.getColor(R.color.black))
            }
            policy.setOnClickListener {
                val browserIntent =
                    Intent(Intent.ACTION_VIEW, Uri.parse("http://policy.example/privacy.html"))
                startActivity(browserIntent)
            }
            // Deleting first means the get always returns the default "". The branch therefore
            // always runs, and a new user's LANG is set to "ru" for the next start.
            Hawk.delete("LANG")
            val lang = Hawk.get("LANG", "")
            if (lang == "") {
                Hawk.put("LANG", "ru")
            }
        }
    }

    /**
     * Builds all four paths under the words node. For example, lang "RU" gives "popular
     * words/ru/count", "popular words/ru/words", "dictionary/ru/count" and "dictionary/ru/words".
     */
    fun initReference(lang: String) {
        popularWordsCountReference =
            mDatabaseReference?.child("popular words/" + lang.toLowerCase(Locale.ROOT) + "/count")
        popularWordsReference =
            mDatabaseReference?.child("popular words/" + lang.toLowerCase(Locale.ROOT) + "/words")
        wordsCountReference =
            mDatabaseReference?.child("dictionary/" + lang.toLowerCase(Locale.ROOT) + "/count")
        wordsReference =
            mDatabaseReference?.child("dictionary/" + lang.toLowerCase(Locale.ROOT) + "/words")
    }

    /**
     * Keeps a persistent listener on the server count, so every change of that count repeats the
     * comparison. For example, a server count of 120 against 100 local words downloads the list. A
     * count of 100 or less skips the download and, with finish set, goes straight to
     * showLoadScreen.
     */
    fun initPopularListener(lang: String, finish: Boolean = false) {
        popularWordsCountListener = object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                val count = dataSnapshot.value as Long
                // The local count is the total size of every list in the map. Two keys holding 3
                // and 5 entries count as 8.
                val countWords = dictionary.popular_words.values.sumOf { it.size }
                if (count - countWords > 0) {
                    popularWordsListener = object : ValueEventListener {
                        override fun onDataChange(dataSnapshot: DataSnapshot) {
                            // Stores the raw snapshot value under, for example,
                            // "RU_POPULAR_WORDS". The in-memory dictionary is not updated here.
                            Hawk.put(
                                lang.uppercase(Locale.ROOT) + "_" + "POPULAR_WORDS",
                                dataSnapshot.value
                            )
                            if (finish) showLoadScreen()
                        }

                        override fun onCancelled(databaseError: DatabaseError) {
                            Toast.makeText(
                                applicationContext,
                                "Словарь не загружен",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                    // Persistent rather than one-time, which is why cancel() has to detach
                    // popularWordsListener as well.
                    mDatabaseReference?.child("popular words/" + lang.lowercase(Locale.ROOT) + "/words")
                        ?.addValueEventListener(popularWordsListener!!)
                } else {
                    if (finish) showLoadScreen()
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {}
        }
        popularWordsCountReference?.addValueEventListener(popularWordsCountListener!!)
    }

    /**
     * Follows the same count-then-download shape as initPopularListener, but it downloads the word
     * list with a one-time read and also counts the words added.
     */
    fun initWordsListener(lang: String, finish: Boolean = false) {
        wordsCountListener = object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                val count = dataSnapshot.value as Long
                val countWords = dictionary.words.values.sumOf { it.size }

                if (count - countWords > 0) {
                    wordsListener = object : ValueEventListener {
                        override fun onDataChange(dataSnapshot: DataSnapshot) {
                            Hawk.put(
                                lang.uppercase(Locale.ROOT) + "_" + "DICTIONARY",
                                dataSnapshot.value
                            )
                            // With a server count of 1050 and 1000 local words, countAdded grows
                            // by 50. The toast below then reports the running total, not only this
                            // download.
                            countAdded += count.toInt() - countWords
                            if (finish) {
                                Toast.makeText(
                                    applicationContext,
                                    "Добавлено слов: $countAdded",
                                    Toast.LENGTH_LONG
                                ).show()
                                showLoadScreen()
                            }
                        }

                        override fun onCancelled(databaseError: DatabaseError) {
                            Toast.makeText(
                                applicationContext,
                                "Словарь не загружен",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                    // Read once and left out of cancel(), so the download finishes into storage
                    // even when the popular words have already moved the screen on.
                    wordsReference?.addListenerForSingleValueEvent(wordsListener!!)
                } else {
                    if (finish) showLoadScreen()
                }
            }

            // An error on the count shows a toast. No download starts and nothing moves the
            // screen.
            override fun onCancelled(databaseError: DatabaseError) {
                Toast.makeText(applicationContext, "Словарь не загружен", Toast.LENGTH_SHORT)
                    .show()
            }
        }
        wordsCountReference?.addValueEventListener(wordsCountListener!!)
    }

    /**
     * A one-time version of initPopularListener: the count is read once and the list is downloaded
     * once. It leaves no listener behind, so nothing here needs cancel().
     */
    fun loadPopularWords(lang: String, finish: Boolean = false) {
        mDatabaseReference
            ?.child("popular words/" + lang.lowercase(Locale.ROOT) + "/count")
            ?.addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    val count = dataSnapshot.value as Long
                    val countWords = dictionary.popular_words.values.sumOf { it.size }

                    if (count - countWords > 0) {
                        mDatabaseReference
                            ?.child("popular words/" + lang.lowercase(Locale.ROOT) + "/words")
                            ?.addListenerForSingleValueEvent(object : ValueEventListener {
                                override fun onDataChange(dataSnapshot: DataSnapshot) {
                                    Hawk.put(
                                        lang.uppercase(Locale.ROOT) + "_" + "POPULAR_WORDS",
                                        dataSnapshot.value
                                    )
                                    if (finish) showLoadScreen()
                                }

                                override fun onCancelled(databaseError: DatabaseError) {
                                    Toast.makeText(
                                        applicationContext,
                                        "Словарь не загружен",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            })
                    } else {
                        if (finish) showLoadScreen()
                    }
                }

                override fun onCancelled(databaseError: DatabaseError) {}
            })
    }

    /**
     * A one-time version of initWordsListener. Errors on either read show the same toast.
     */
    fun loadDictionary(lang: String, finish: Boolean = false) {
        mDatabaseReference
            ?.child("dictionary/" + lang.lowercase(Locale.ROOT) + "/count")
            ?.addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    val count = dataSnapshot.value as Long
                    val countWords = dictionary.words.values.sumOf { it.size }

                    if (count - countWords > 0) {
                        mDatabaseReference
                            ?.child("dictionary/" + lang.lowercase(Locale.ROOT) + "/words")
                            ?.addListenerForSingleValueEvent(object : ValueEventListener {
                                override fun onDataChange(dataSnapshot: DataSnapshot) {
                                    Hawk.put(
                                        lang.uppercase(Locale.ROOT) + "_" + "DICTIONARY",
                                        dataSnapshot.value
                                    )
                                    countAdded += count.toInt() - countWords
                                    if (finish) {
                                        Toast.makeText(
                                            applicationContext,
                                            "Добавлено слов: $countAdded",
                                            Toast.LENGTH_LONG
                                        ).show()
                                        showLoadScreen()
                                    }
                                }

                                override fun onCancelled(databaseError: DatabaseError) {
                                    Toast.makeText(
                                        applicationContext,
                                        "Словарь не загружен",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            })
                    } else {
                        if (finish) showLoadScreen()
                    }
                }

                override fun onCancelled(databaseError: DatabaseError) {
                    Toast.makeText(applicationContext, "Словарь не загружен", Toast.LENGTH_SHORT)
                        .show()
                }
            })
    }

    /**
     * Asks the Play update service for update info and starts the flexible in-app flow only when
     * an update is available and that type is allowed. The result comes back with request code 1
     * to onActivityResult, which only passes it to super.
     */
    private fun checkForUpdate() {
        val appUpdateManager = AppUpdateManagerFactory.create(this)
        val appUpdateInfoTask = appUpdateManager.appUpdateInfo
        val REQUEST_CODE = 1
        appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)
            ) {
                appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    AppUpdateType.FLEXIBLE,
                    this,
                    REQUEST_CODE
                )
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Attaches a persistent listener on dictionary/<locale>/words and starts a 10 second timer
     * that decides when to move on. It returns true whether or not anything loads.
     */
    private fun loadDictionaryFromDatabase(): Boolean {

        valueEventListener = object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                flagIsConnectedToDatabase = true
                val countWords = dictionary.words.entries.sumOf { it.value.size }
                // listOf(word.value).size is always 1, so countBase is the number of
                // grandchildren. Two children with 4 and 6 entries give 10.
                val countBase =
                    dataSnapshot.children.sumOf { it.children.sumOf { word -> listOf(word.value).size } }
                var res = (countBase - countWords)

                if (res > 0) {
                    // Each server key's list replaces the local one. Keys that exist only locally
                    // are kept.
                    for (child in dataSnapshot.children) {
                        dictionary.words.put(child.key, child.value as List<String>)
                    }
                    Toast.makeText(applicationContext, "Добавлено слов: $res", Toast.LENGTH_LONG)
                        .show()

                    // The key has the same shape as in initWordsListener, for example
                    // "RU_DICTIONARY".
                    Hawk.put(
                        dictionary.locale.toUpperCase() + "_" + "DICTIONARY",
                        dictionary.words
                    )
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {}
        }
        mDatabaseReference!!.child("dictionary").child(dictionary.locale).child("words")
            .addValueEventListener(valueEventListener!!)

        // Ticks every second for 10 seconds. A tick moves on only when under 8000 ms remain, that
        // is, after about 2 seconds, and only once a snapshot has arrived and words exist.
        timer = object : CountDownTimer(10000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                if (millisUntilFinished < 8000 && flagIsConnectedToDatabase && dictionary.words.size > 0) {
                    showLoadScreen()
                    // Inside the anonymous CountDownTimer this resolves to the timer's own
                    // cancel(), not the activity's. It stops further ticks and onFinish, while the
                    // database listener stays attached.
                    cancel()
                }
            }

            // When time runs out, local words are enough to go on, with a toast if no snapshot
            // ever arrived. With no words at all, the screen backs out.
            override fun onFinish() {
                if (dictionary.words.size > 0) {
                    if (!flagIsConnectedToDatabase) {
                        Toast.makeText(
                            applicationContext,
                            "Словарь не обновлен. Нет интернета",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                    showLoadScreen()
                } else {
                    Toast.makeText(
                        applicationContext,
                        "Словарь не загружен. Повторите попытку позже",
                        Toast.LENGTH_SHORT
                    ).show()
                    onBackPressed()
                }
            }

        }
        timer?.start()
        return true
    }

    /**
     * First removes dictionary/<locale>/<word> nodes that sit directly under the locale. It then
     * writes each local entry under dictionary/<locale>/words/<word>.
     */
    private fun addDictionaryToDatabase() {
        for (word in dictionary.words.keys) {
            mDatabaseReference!!.child("dictionary").child(dictionary.locale).child(word)
                .removeValue()
        }
        for ((word, repl) in dictionary.words) {
            mDatabaseReference!!.child("dictionary").child(dictionary.locale).child("words")
                .child(word).setValue(repl)
        }

    }

    /**
     * Clears the whole popular words/<locale> node, then writes every entry of dictionary.words,
     * not popular_words, beneath it.
     */
    private fun addPopularToDatabase() {
        mDatabaseReference!!.child("popular words").child(dictionary.locale).removeValue()
        for ((word, list) in dictionary.words) {
            (mDatabaseReference!!.child("popular words").child(dictionary.locale).child(word)
                .setValue(list))
        }
    }


    /**
     * Listens on <locale>/words under the words node. Each child value that isContainWordString
     * does not find is appended as "value, ", and the result is shown as a toast. When nothing is
     * new, the toast is empty.
     */
    private fun checkOnNewWords() {
        mDatabaseReference!!.child(dictionary.locale).child("words")
            .addValueEventListener(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    if (dataSnapshot.exists()) {
                        var s = ""
                        val arr = mutableListOf<String>("")
                        for (child in dataSnapshot.children) {
                            if (!dictionary.isContainWordString("${child.value}")) {
                                arr.add("${child.value}")
                                s += "${child.value}, "
                            }
                        }
                        Toast.makeText(applicationContext, s, Toast.LENGTH_SHORT).show()
                    }
                }

                override fun onCancelled(databaseError: DatabaseError) {

                }
            })
    }


    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onStop() {
        // Any stop, including going to the background, ends this screen. Coming back later starts
        // it fresh instead of resuming it.
        finish()
        intent = null
        // Nothing left may move on from a screen that is gone: the fallback and the listeners go.
        handler.removeCallbacksAndMessages(null)
        cancel()
        super.onStop()
    }

    override fun onPause() {
        // Asks PlayService to pause the music while the screen is not in front.
        startService(Intent(this, PlayService::class.java).putExtra("pause", true))
        super.onPause()
    }

    override fun onResume() {
        // The play button is visible only once the sign-up form is shown. Before that, returning
        // to the screen does not restart music that showLoadScreen has not started yet.
        if (play.visibility == View.VISIBLE)
            startService(Intent(this, PlayService::class.java).putExtra("play", true))
        super.onResume()
    }
}
