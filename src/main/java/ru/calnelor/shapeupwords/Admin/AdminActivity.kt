/*
 * Runs an admin screen that keeps three language dictionaries in a shared map and opens admin
 * sub-screens from a menu. On creation it loads the RU, EN and FR dictionaries from Hawk. It then
 * asks Firebase for each language's word count and downloads the full dictionary when the remote
 * count is higher than the local one. Each menu item replaces the content container and pushes
 * that change onto the back stack. Both the on-screen back arrow and the system back button pop
 * that stack before leaving. Every pause writes the whole map back to Hawk.
 */
package ru.calnelor.shapeupwords.Admin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.orhanobut.hawk.Hawk
import java.util.Locale
import ru.calnelor.shapeupwords.Interface.TextViewStyle
import ru.calnelor.shapeupwords.R

class AdminActivity : AppCompatActivity() {

    companion object {
        /**
         * The map is keyed by upper-case language code and lives in the companion object, so it
         * outlives any one activity instance and is reachable as AdminActivity.dictionaries.
         * onCreate overwrites its three entries each time.
         */
        val dictionaries: HashMap<String, HashMap<String, List<String>>> = HashMap()
    }

    /**
     * Each of the six menu items replaces R.id.content and is added to the "stack" back stack, so
     * back returns to this menu.
     */
    class AdminMenuFragment() : Fragment() {
        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            val root = inflater.inflate(R.layout.admin_menu, container, false)
            // The safe calls make this do nothing when the fragment is detached or the view is
            // absent.
            activity?.findViewById<TextViewStyle>(com.tubitv.ui.R.id.title)?.setText("")
            root.findViewById<TextViewStyle>(R.id.menu1).setOnClickListener {
                activity?.supportFragmentManager?.beginTransaction()?.run {
                    // This item passes null as the listener, while the next two pass listeners
                    // that receive the chosen language.
                    replace(R.id.content, DictionaryMenuFragment("Словари", "dictionary", null))
                }?.addToBackStack("stack")?.commit()
            }
            root.findViewById<TextViewStyle>(R.id.menu2).setOnClickListener {
                activity?.supportFragmentManager?.beginTransaction()?.run {
                    replace(R.id.content, DictionaryMenuFragment("Новые слова", "new words", object : View.OnClickListener{
                        override fun onClick(v: View?) {
                            // The clicked view's tag holds the selected language
                            val lang = v!!.tag.toString()
                            // NewWordsFragment replaces the language list and is pushed as well,
                            // so back returns to that list rather than to the main menu.
                            fragmentManager?.beginTransaction()?.run {
                                replace(R.id.content, NewWordsFragment(lang))
                            }?.addToBackStack("stack")?.commit()
                        }
                    }))
                }?.addToBackStack("stack")?.commit()
            }
            root.findViewById<TextViewStyle>(R.id.menu3).setOnClickListener {
                activity?.supportFragmentManager?.beginTransaction()?.run {
                    replace(R.id.content, DictionaryMenuFragment("Популярные слова", "popular words", object : View.OnClickListener{
                        override fun onClick(v: View?) {
                            val lang = v!!.tag.toString()
                            fragmentManager?.beginTransaction()?.run {
                                // LettersFragment is handed the open transaction through show, so
                                // no addToBackStack or commit is chained here, unlike the other
                                // items.
                                LettersFragment(lang).show(this, "stack")
                            }
                        }
                    }))
                }?.addToBackStack("stack")?.commit()
            }
            root.findViewById<TextViewStyle>(R.id.menu4).setOnClickListener {
                activity?.supportFragmentManager?.beginTransaction()?.run {
                    replace(R.id.content, UsersFragment())
                }?.addToBackStack("stack")?.commit()
            }
            root.findViewById<TextViewStyle>(R.id.menu5).setOnClickListener {
                activity?.supportFragmentManager?.beginTransaction()?.run {
                    replace(R.id.content, PromoFragment())
                }?.addToBackStack("stack")?.commit()
            }
            root.findViewById<TextViewStyle>(R.id.menu6).setOnClickListener {
                activity?.supportFragmentManager?.beginTransaction()?.run {
                    replace(R.id.content, WordOfDayFragment())
                }?.addToBackStack("stack")?.commit()
            }
            return root
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The empty-map default means a first run sums to zero local words, so any positive remote
        // count triggers a download.
        dictionaries["RU"] = Hawk.get("RU_DICTIONARY", HashMap<String, List<String>>())
        dictionaries["EN"] = Hawk.get("EN_DICTIONARY", HashMap<String, List<String>>())
        dictionaries["FR"] = Hawk.get("FR_DICTIONARY", HashMap<String, List<String>>())

        // The codes are lower case for the Firebase paths, and loadDictionary upper-cases them for
        // map and Hawk keys. Each call returns before its data arrives.
        loadDictionary("ru")
        loadDictionary("en")
        loadDictionary("fr")

        setContentView(R.layout.activity_admin)
        // A recreated activity gets its screens and their back stack from the saved state.
        if (savedInstanceState == null) {
            val t = supportFragmentManager.beginTransaction()
            t.replace(R.id.content, AdminMenuFragment())
            t.commit()
        }
        // The arrow goes through the onBackPressed override, so it pops screens the same way the
        // system button does.
        findViewById<ImageView>(R.id.action_back).setOnClickListener {
            onBackPressed()
        }
    }
    /**
     * The reference is set when the activity is constructed, before onCreate calls loadDictionary.
     * The paths dictionary/<lang>/count and dictionary/<lang>/words hang below it.
     */
    val mDatabaseReference: DatabaseReference = FirebaseDatabase.getInstance().getReference("words")

    // Compares the remote word count with the local one and downloads the dictionary when the remote is larger
    private fun loadDictionary(lang: String) {
        mDatabaseReference.child("dictionary/${lang.toLowerCase(Locale.ROOT)}/count").addListenerForSingleValueEvent(object : ValueEventListener{
            override fun onCancelled(databaseError : DatabaseError) {
                Toast.makeText(applicationContext, "Словарь не загружен", Toast.LENGTH_SHORT).show()
            }
            override fun onDataChange(dataSnapshot : DataSnapshot) {
                // The count node holds a whole number, which Firebase returns as Long; a language
                // without one yet counts as 0.
                val count: Long = dataSnapshot.getValue() as Long? ?: 0
                // The local total is the sum of the sizes of all inner lists. For example, lists
                // of 3 and 5 give 8. A remote count of 10 then downloads, while 8 or less does
                // not.
                var localCount = 0
                with (dictionaries[lang.toUpperCase(Locale.ROOT)]?.values) {
                    this?.forEach {
                        localCount += it.size
                    }
                }
                if (count - localCount > 0) {
                    mDatabaseReference.child("dictionary/${lang.toLowerCase(Locale.ROOT)}/words").addListenerForSingleValueEvent(object : ValueEventListener {
                        override fun onCancelled(databaseError : DatabaseError) {
                            Toast.makeText(applicationContext, "Словарь не загружен", Toast.LENGTH_SHORT).show()
                        }
                        override fun onDataChange(dataSnapshot : DataSnapshot) {
                            // The result goes to Hawk and to dictionaries, which onPause writes
                            // back.
                            Hawk.put("${lang.toUpperCase(Locale.ROOT)}_DICTIONARY", dataSnapshot.getValue())
                            // The downloaded map replaces the whole entry, so any in-memory
                            // changes for that language are dropped.
                            dictionaries[lang.toUpperCase(Locale.ROOT)] = dataSnapshot.getValue() as HashMap<String, List<String>>
                        }
                    })
                }
            }
        })
    }

    override fun onPause() {
        super.onPause()
        // Every entry is written, including ones not downloaded in this session, so edits made by
        // other screens to the shared map persist.
        dictionaries.forEach {
            Hawk.put("${it.key}_DICTIONARY", it.value)
        }
    }

    override fun onBackPressed() {
        // Each press pops one entry. Only when the stack is empty does the default behaviour close
        // the activity.
        if (supportFragmentManager.backStackEntryCount > 0)
            supportFragmentManager.popBackStack()
        else
            super.onBackPressed()
    }
}
