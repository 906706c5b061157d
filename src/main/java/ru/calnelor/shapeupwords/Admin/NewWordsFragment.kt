/*
 * Lets the admin screen review pending words for one language, kept under words/new words/<lang>
 * in Firebase Realtime Database. It loads them once into a local list shown by a RecyclerView,
 * adds typed words after validation, and deletes one word or all of them. Each change updates the
 * local list, the database node and its stored count together, and then refreshes the adapter.
 * Accepting a word, optionally reversed, moves it into the language's dictionary bucket for its
 * first letter, appends it to the in-memory dictionaries in AdminActivity and increments the
 * dictionary count.
 */
package ru.calnelor.shapeupwords.Admin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

import ru.calnelor.shapeupwords.Data.Dictionary
import ru.calnelor.shapeupwords.Interface.OnItemClickListener
import ru.calnelor.shapeupwords.Interface.TextViewStyle
import ru.calnelor.shapeupwords.R

class NewWordsFragment() : Fragment() {

    // The system recreates a fragment through the constructor without arguments, so the language
    // is kept in its arguments.
    constructor(lang: String) : this() {
        arguments = Bundle().apply { putString("lang", lang) }
    }

    /**
     * Throws if the fragment was built without the language argument, because the !! rejects a
     * null value.
     */
    val lang: String get() = requireArguments().getString("lang")!!

    /**
     * Created lazily, so the language argument is read on the first database access rather than at
     * construction; the node holds a words map (word to number) and a count child.
     */
    private val databaseReference by lazy { FirebaseDatabase.getInstance().getReference("words").child("new words").child(lang) }
    /**
     * Local mirror of the pending words; it is passed to the adapter, and each change to it here
     * is followed by a notify call.
     */
    private var newWords: MutableList<Word> = mutableListOf()
    private lateinit var listWordsAdapter: ListWordsAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view: View = inflater.inflate(R.layout.activity_new_words, container, false)
        val linearLayoutManager = LinearLayoutManager(
            context, LinearLayoutManager.VERTICAL, false
        )
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler)
        recyclerView.layoutManager = linearLayoutManager
        activity?.findViewById<TextViewStyle>(com.tubitv.ui.R.id.title)?.text =
            "Неподтверждённые слова"
        val removeOnItemClickListener = object : OnItemClickListener<Word> {
            override fun onItemClick(item: Word, position: Int) {
                // The word is removed locally before the count is written, so the count is the new
                // size: 4 pending words leave a count of 3.
                newWords.remove(item)
                databaseReference.child("words").child(item.key).removeValue()
                databaseReference.child("count").setValue(newWords.size)
                listWordsAdapter.notifyDataSetChanged()
                requireView().findViewById<RecyclerView>(R.id.recycler).invalidate()
            }
        }
        val addOnItemClickListener = object : OnItemClickListener<Word> {
            override fun onItemClick(item: Word, position: Int) {
                // position -1 means the reversed form of the word was chosen
                addWordToDictionary(item, position == -1)
            }
        }
        listWordsAdapter = ListWordsAdapter(
            newWords,
            addOnItemClickListener,
            removeOnItemClickListener
        )
        view.findViewById<RecyclerView>(R.id.recycler).adapter = listWordsAdapter
        loadNewWordsFromDatabase()
        view.findViewById<TextViewStyle>(R.id.button_add).setOnClickListener {
            val word = requireView().findViewById<EditText>(R.id.word).text.toString()
            // A word is added only if it validates, neither it nor its reversal is already pending
            // (compared through Word equality with value 0), and its first-letter dictionary
            // bucket exists and lacks it.
            if (Dictionary.validateWord(word)) {
                if (!newWords.contains(Word(word, 0L))
                    && !newWords.contains(Word(word.reversed(), 0L))
                ) {
                    // A missing language map or first-letter bucket makes this null rather than
                    // false, so such a word also gets the cannot-be-added message.
                    if (AdminActivity.dictionaries[lang.uppercase()]?.get(word.substring(0,1))
                            ?.contains(word) == false
                    ) {
                        newWords.add(Word(word, 0L))
                        // Stored with value 0, matching the Word(word, 0L) kept in the local list.
                        databaseReference.child("words").child(word).setValue(0)
                        databaseReference.child("count").setValue(newWords.size)
                        requireView().findViewById<EditText>(R.id.word).text.clear()
                        listWordsAdapter.notifyDataSetChanged()
                    } else {
                        Toast.makeText(context, "Слово не может быть добавлено", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    Toast.makeText(context, "Слово уже есть", Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(context, "Допущены ошибки в слове (никаких цифр, знаков препинания и пробелов)", Toast.LENGTH_SHORT).show()
            }
        }
        view.findViewById<TextViewStyle>(R.id.button_remove_all).setOnClickListener {
            newWords.clear()
            // Deletes the whole words node at once, and the count written next is 0.
            databaseReference.child("words").removeValue()
            databaseReference.child("count").setValue(newWords.size)
            listWordsAdapter.notifyDataSetChanged()
            requireView().findViewById<RecyclerView>(R.id.recycler).invalidate()
        }
        return view
    }

    /**
     * Reads the words node a single time; no listener stays attached, so later database changes do
     * not reach the list.
     */
    private fun loadNewWordsFromDatabase() {
        databaseReference.child("words").addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                if (dataSnapshot.value != null) {
                    // The snapshot is used only while the local list is still empty; otherwise it
                    // is ignored.
                    if (newWords.size == 0) {
                        // The value is cast to a map from word to number, the shape the add button
                        // writes; the list is then sorted by Word's own ordering.
                        newWords.addAll((dataSnapshot.value as HashMap<String, Long>).map {
                            Word(it.key, it.value)
                        })
                        newWords.sort()
                        listWordsAdapter.notifyDataSetChanged()
                    }
                }
            }

            override fun onCancelled(error: DatabaseError) {}
        })
    }

    /**
     * Increments the dictionary count for lang through a read followed by a separate write.
     */
    fun updateWordsCount(lang: String) {
        val reference = FirebaseDatabase.getInstance().getReference("words")
            .child("dictionary").child(lang).child("count")
        reference.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // Writes the read value plus one, e.g. a stored 120 becomes 121 and a missing count 1.
                reference.setValue((dataSnapshot.value as Long? ?: 0L) + 1)
            }

            override fun onCancelled(error: DatabaseError) {}
        })
    }

    /**
     * The pending entry is deleted under its stored key before a chosen reversal rewrites
     * item.key; so a pending "abc" taken reversed leaves the pending node and enters the
     * dictionary as "cba" in bucket "c".
     */
    private fun addWordToDictionary(item: Word, reversed: Boolean) {
        newWords.remove(item)
        listWordsAdapter.notifyDataSetChanged()
        databaseReference.child("words").child(item.key).removeValue()
        databaseReference.child("count").setValue(newWords.size)
        if (reversed)
            item.key = item.key.reversed()

        val reference = FirebaseDatabase.getInstance()
            .getReference("words").child("dictionary").child(lang)
            .child("words").child(item.key.substring(0, 1))
        // The index is the bucket size read before the local bucket grows on the next lines: a
        // bucket with 5 words stores the new word under key "5", and the next added word then goes
        // under "6".
        var count = AdminActivity.dictionaries[lang.uppercase()]?.get(item.key.substring(0, 1))
            ?.size?.toLong()
        val childUpdates: MutableMap<String, Any> = HashMap()
        childUpdates[count.toString()] = item.key
        (AdminActivity.dictionaries[lang.uppercase()]?.get(item.key.substring(0, 1)) as MutableList<String>?)?.add(item.key)
        // updateChildren writes only the new index, so the bucket's existing entries stay
        // untouched.
        reference.updateChildren(childUpdates)
        updateWordsCount(lang)
    }
}
