/*
 * Shows, adds and deletes the words stored under one language and first letter in Firebase
 * Realtime Database, and keeps a per-language word total in step. The list words is shared by the
 * adapter and every handler. Loading fills it once, the add button validates and appends to it,
 * and the row and remove-all buttons delete from it. Each change is mirrored to the letter's node
 * and to the language's count node. count is a local copy of that total: it is read once when the
 * view is created and written back whole after each change.
 */
package ru.calnelor.shapeupwords.Admin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener

import kotlinx.android.synthetic.main.activity_new_words.view.*

import ru.calnelor.shapeupwords.Data.Dictionary
import ru.calnelor.shapeupwords.Interface.OnItemClickListener
import ru.calnelor.shapeupwords.Interface.TextViewStyle
import ru.calnelor.shapeupwords.R

class WordsFragment() : Fragment() {

    // The system recreates a fragment through the constructor without arguments, so the language
    // and the letter are kept in its arguments.
    constructor(lang: String, firstLetter: String) : this() {
        arguments = Bundle().apply { putString("lang", lang); putString("firstLetter", firstLetter) }
    }

    val lang: String get() = requireArguments().getString("lang")!!
    val firstLetter: String get() = requireArguments().getString("firstLetter")!!

    /**
     * Held by the fragment, not the view, so it outlives view recreation; each adapter built in
     * onCreateView wraps this same list.
     */
    private var words = mutableListOf<Word>()
    private var count: Long = 0

    /**
     * Lazy so lang and firstLetter are read from the arguments only on first use; each child key
     * is a word and its value a Long.
     */
    private val databaseReference by lazy { FirebaseDatabase.getInstance().getReference("words/popular words/${lang}/words/${firstLetter}") }
    private lateinit var listWordsAdapter: ListWordsAdapter
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.activity_new_words, container, false)
        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rootView.recycler.layoutManager = layoutManager
        listWordsAdapter = ListWordsAdapter(words)
        // The read is asynchronous, so calling it before the adapter is attached is fine; its
        // callback notifies listWordsAdapter.
        loadPopularWordsFromDatabase()
        rootView.recycler.adapter = listWordsAdapter

        activity?.findViewById<TextViewStyle>(R.id.title)?.text = "Слова на букву \"$firstLetter\""

        rootView.button_add.setOnClickListener {

            // New words start at 0, the same value addWordToDictionary writes under the word's
            // key.
            addWordToDictionary(Word(rootView.word.text.toString(), 0L))

            listWordsAdapter.notifyDataSetChanged()
        }

        // Removes one row locally and in the database, then lowers the language total by one and
        // writes it back.
        listWordsAdapter.remove_buttonOnClickListener = (object : OnItemClickListener<Word> {
            override fun onItemClick(item: Word, position: Int) {
                words.remove(item)
                --count
                val countReference = FirebaseDatabase.getInstance().getReference("words/popular words/${lang}/count")
                countReference.setValue(count)
                listWordsAdapter.notifyDataSetChanged()
                this@WordsFragment.databaseReference.child(item.key).removeValue()
                requireView().recycler.invalidate()
            }
        })

        rootView.button_remove_all.setOnClickListener{
            // Subtracts only this letter's words from the language total, e.g. a count of 10 with
            // 3 words listed becomes 7.
            count -= words.size
            words.clear()

            val countReference = FirebaseDatabase.getInstance().getReference("words/popular words/${lang}/count")
            countReference.setValue(count)
            this@WordsFragment.databaseReference.removeValue()

            requireView().recycler.adapter?.notifyDataSetChanged()

            requireView().recycler.invalidate()
        }

        val ref = FirebaseDatabase.getInstance().getReference("words/popular words/${lang}/count")
        ref.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // If the count node does not exist yet, count stays 0, so the first add writes 1.
                if(dataSnapshot.getValue() != null){
                    count = dataSnapshot.value as Long
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {
            }
        })

        return rootView
    }

    fun loadPopularWordsFromDatabase(){
        databaseReference.orderByValue().addListenerForSingleValueEvent(object: ValueEventListener {
            override fun onCancelled(databaseError: DatabaseError) {

            }

            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // The size check keeps a second load, after the view is recreated, from appending
                // the same words again to the retained list.
                if (dataSnapshot.getValue() != null && words.size == 0) {
                    // Copying into a HashMap drops the order from orderByValue, so the final order
                    // comes from words.sort() using Word's own ordering.
                    words.addAll((dataSnapshot.getValue() as HashMap<String, Long>).map {Word(it.key, it.value)})
                    words.sort()
                    listWordsAdapter.notifyDataSetChanged()
                }
            }
        })
    }

    private fun addWordToDictionary(word: Word){
        if (Dictionary.validateWord(word.key)) {
            // The comparison is case-sensitive, so with firstLetter "а" the word "Арбуз" is
            // rejected while "арбуз" passes.
            if (firstLetter.equals(word.key.substring(0, 1))) {
                // Duplicates are found with Word's equals. Only a new word changes the list, the
                // count and the database.
                if (!words.contains(word)) {
                    words.add(word)
                    listWordsAdapter.notifyDataSetChanged()

                    ++count
                    val countReference = FirebaseDatabase.getInstance().getReference("words/popular words/${lang}/count")
                    countReference.setValue(count)

                    this@WordsFragment.databaseReference.child(word.key).setValue(0)
                }else {
                    Toast.makeText(context, "Слово уже есть", Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(context, "Слово должно начинаться с буквы ${firstLetter}", Toast.LENGTH_SHORT)
                    .show()
            }
        } else {
            Toast.makeText(
                context,
                "Допущены ошибки в слове (никаких цифр, знаков препинания и пробелов)",
                Toast.LENGTH_SHORT
            ).show()
        }

        // Runs after every branch, so the input field is cleared whether or not the word was
        // accepted.
        requireView().word.text.clear()
    }

    override fun onDestroyView() {
        // Clears the activity title set in onCreateView, so it does not stay on screen after this
        // view is gone.
        activity?.findViewById<TextViewStyle>(R.id.title)?.text = ""
        super.onDestroyView()
    }
}
