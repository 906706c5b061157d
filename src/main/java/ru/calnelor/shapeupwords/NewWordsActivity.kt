/*
 * Lets the user propose words for the current language's dictionary and keeps them in a waiting
 * list in Firebase Realtime Database at words/dictionary/"<locale> new words". Each entry's key is
 * a timestamp with one-second resolution. Accepting, rejecting or clearing words does not delete
 * anything directly; each writes a marker entry, either "-remove" carrying the target's date or
 * "-remove_all". One value listener sees every change to that node. It is attached in onCreate and
 * removed in onDestroy, and it carries out those markers by deleting nodes, then rebuilds the list
 * and its adapter from the entries that remain.
 */
package ru.calnelor.shapeupwords

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.orhanobut.hawk.Hawk

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import ru.calnelor.shapeupwords.Data.Dictionary
import ru.calnelor.shapeupwords.Interface.OnItemClickListener
import ru.calnelor.shapeupwords.Interface.TextViewStyle
import ru.calnelor.shapeupwords.Recycler.ListWordsDictionaryAdapter
import ru.calnelor.shapeupwords.Recycler.Word

class NewWordsActivity : AppCompatActivity() {
    var dictionary: Dictionary? = null
    var listWordsDictionaryAdapter: ListWordsDictionaryAdapter? = null
    private var mDatabase: DatabaseReference? = null
    /**
     * Points to the root "words" node, and every read and write here starts from it.
     */
    var mDatabaseReference: DatabaseReference? = null

    // Empty until the first database callback brings the waiting words.
    var newWords: MutableList<Word>? = ArrayList()
    // Attached in onCreate and removed in onDestroy.
    private var newWordsListener: ValueEventListener? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_words)
        // The locale comes from the "LANG" value stored with Hawk, with "ru" when none is saved.
        // It picks both the dictionary and the waiting-list node, so it must be set before the
        // listener and the click handlers use it.
        dictionary = Dictionary(Hawk.get<String>("LANG", "ru"), this@NewWordsActivity)
        // мы используем Firebase как бэкэнд базы данных
        mDatabase = FirebaseDatabase.getInstance().reference
        // получаем ссылку на базу данных всех слов
        mDatabaseReference = FirebaseDatabase.getInstance().getReference("words")
        val mLayoutManager: LinearLayoutManager =
            LinearLayoutManager(this@NewWordsActivity, LinearLayoutManager.VERTICAL, false)
        (findViewById<RecyclerView>(R.id.recycler)).setLayoutManager(mLayoutManager)
        getIntent().hasExtra("popular")
        loadNewWordsFromDatabase()
        findViewById<TextViewStyle>(R.id.button_add).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View) {
                addWordToDictionary(findViewById<EditText>(R.id.word).text.toString())
            }
        })
        findViewById<TextViewStyle>(R.id.button_remove_all).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View) {
                // записываем в базу маркер удаления всех новых слов
                val newWord: Word = Word("-remove_all", "-remove_all")
                mDatabaseReference!!.child("dictionary")
                    .child(dictionary!!.locale + " new words")
                    .child(SimpleDateFormat("yyyy_MM_dd:HH_mm_ss", Locale.ROOT).format(Date()))
                    .setValue(newWord)
                // Empties the local list at once so the screen clears without waiting for the
                // listener, which deletes the stored entries when it meets the marker.
                newWords!!.removeAll(newWords!!)
                if (findViewById<RecyclerView>(R.id.recycler).getAdapter() != null) {
                    findViewById<RecyclerView>(R.id.recycler).getAdapter()!!
                        .notifyDataSetChanged()
                }
                findViewById<RecyclerView>(R.id.recycler).invalidate()
            }
        })
    }

    private fun loadNewWordsFromDatabase(): Boolean {
        newWordsListener = mDatabaseReference!!.child("dictionary")
            .child(dictionary!!.locale + " new words")
            .addValueEventListener(object : ValueEventListener {
                // The listener stays attached until onDestroy, so this runs on every change under
                // the node, including the marker writes and removals made here. Each pass starts
                // from a fresh list and adapter.
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    newWords = ArrayList<Word>()
                    listWordsDictionaryAdapter = ListWordsDictionaryAdapter(newWords)
                    if (dataSnapshot.exists()) {
                        for (data in dataSnapshot.getChildren()) {
                            // Each child is read as a map from field name to string with "word"
                            // and "date" entries; a child with no value fails the !! below.
                            val wordMap: HashMap<String, String>? =
                                data.getValue() as HashMap<String, String>?
                            if (wordMap!!.get("word") ==
                                "-remove_all"
                            ) {
                                // удаляем новые
                                for (child in dataSnapshot.children) {
                                    // Deletes every child in this snapshot, the marker included.
                                    // The snapshot itself does not change and the loop goes on, so
                                    // with children [w1, marker, w2] both w1 and w2 still show
                                    // until the deletions fire a callback for an empty node.
                                    child.ref.removeValue()
                                }
                                continue
                            } else if (wordMap.get("word") ==
                                "-remove"
                            ) {
                                // удаляем слово с той же датой вместе с маркером удаления
                                for (child in dataSnapshot.children) {
                                    // Children come in key order. The keys are timestamps whose
                                    // string order follows time, so a word is normally met before
                                    // its later marker, which carries the same date.
                                    val childWordMap: HashMap<String, String>? =
                                        child.getValue() as HashMap<String, String>?
                                    if (childWordMap!!.get("date") ==
                                        wordMap.get("date")
                                    ) {
                                        child.ref.removeValue()
                                        data.ref.removeValue()
                                        // Leaves this pass before the list is finished or the
                                        // adapter set. The two deletions fire another callback
                                        // that rebuilds the list without them, so each pass
                                        // handles at most one matched "-remove" marker.
                                        return
                                    }
                                }
                                // This is reached only when no child shares the marker's date; the
                                // marker then stays stored and is skipped on every pass.
                                continue
                            }
                            newWords!!.add(
                                Word(
                                    wordMap.get("date"),
                                    wordMap.get("word")
                                )
                            )
                        }
                        // The handlers are attached only when the node exists. An empty node gets
                        // an adapter with no items and no handlers.
                        listWordsDictionaryAdapter!!.setOnClickListenerAdd(object :
                            OnItemClickListener<Word> {
                            // Writes the result of addNewWord under the word's first-letter node of
                            // the chosen language's dictionary, then queues the word's removal from
                            // the waiting list with a "-remove" marker.
                            override fun onItemClick(word: Word, position: Int) {
                                // Добавляем слово в словарь
                                mDatabaseReference!!.child("dictionary")
                                    .child(dictionary!!.locale).child("words").child(word.firstLetter)
                                    .setValue(
                                        dictionary!!.addNewWord(
                                            word.firstLetter,
                                            word.word
                                        )
                                    )
                                // Shows the word count for that letter as read from the local
                                // Dictionary after addNewWord.
                                Toast.makeText(
                                    baseContext, dictionary!!.getCountWordsOnLetter(
                                        word.firstLetter
                                    )!!.toString(), Toast.LENGTH_SHORT
                                ).show()
                                // Убираем слово из таблицы ожидания
                                mDatabaseReference!!.child("dictionary")
                                    .child(dictionary!!.locale + " new words")
                                    .child(
                                        SimpleDateFormat(
                                            "yyyy_MM_dd:HH_mm_ss",
                                            Locale.ROOT
                                        ).format(Date())
                                    )
                                    .setValue(Word(word.date, "-remove"))
                            }
                        })
                        listWordsDictionaryAdapter!!.setOnClickListenerRemove(object :
                            OnItemClickListener<Word> {
                            // Rejecting writes the same "-remove" marker that accepting does, but
                            // leaves the dictionary untouched.
                            override fun onItemClick(word: Word, position: Int) {
                                // удаляем новое слово из БД
                                mDatabaseReference!!.child("dictionary")
                                    .child(dictionary!!.locale + " new words")
                                    .child(
                                        SimpleDateFormat(
                                            "yyyy_MM_dd:HH_mm_ss",
                                            Locale.ROOT
                                        ).format(Date())
                                    )
                                    .setValue(Word(word.date, "-remove"))
                            }
                        })
                    }
                    // Runs on every pass except one that returned early while handling a "-remove"
                    // marker.
                    findViewById<RecyclerView>(R.id.recycler).setAdapter(
                        listWordsDictionaryAdapter
                    )
                }

                // A cancelled read is ignored, and the list keeps whatever the last pass set.
                override fun onCancelled(databaseError: DatabaseError) {}
            })
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Builds the same locale path used in loadNewWordsFromDatabase, so it detaches the stored
        // listener; without this, callbacks would keep reaching a finished activity.
        mDatabaseReference!!.child("dictionary").child(dictionary!!.locale + " new words")
            .removeEventListener(newWordsListener!!)
    }

    private fun addWordToDictionary(word: String) {
        // The format check comes before the duplicate check, so an invalid word never reaches the
        // dictionary lookup.
        if (Dictionary.validateWord(word)) {
            if (!dictionary!!.isContainWord(word)) {
                val dateFormat = SimpleDateFormat("yyyy_MM_dd:HH_mm_ss", Locale.ROOT)
                // The date field and the key come from two separate Date() calls and match unless
                // a second boundary falls between them. "-remove" matching compares the date
                // field, not the key.
                val newWord: Word = Word(dateFormat.format(Date()), word)
                // добавляем слово в таблицу ожидания
                mDatabaseReference!!.child("dictionary")
                    .child(dictionary!!.locale + " new words")
                    .child(dateFormat.format(Date())).setValue(newWord)
            } else {
                // The word is already in the local dictionary, so nothing is written; the input is
                // cleared in every branch.
                Toast.makeText(this@NewWordsActivity, "Слово уже есть", Toast.LENGTH_SHORT).show()
            }
        } else {
            Toast.makeText(
                this@NewWordsActivity,
                "Допущены ошибки в слове (никаких цифр, знаков препинания и пробелов)",
                Toast.LENGTH_SHORT
            ).show()
        }

        // Удаляем ввод
        findViewById<EditText>(R.id.word).getText().clear()
    }
}
