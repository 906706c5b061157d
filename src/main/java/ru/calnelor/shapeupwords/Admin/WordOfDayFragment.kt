/*
 * Lets an admin list, add and delete words keyed by date under "attainments/ru" in Firebase
 * Realtime Database, with the newest date first in a RecyclerView. One TreeMap ordered by
 * DateComparator is the local copy. loadWordOfDay fills it once, and the add button and the
 * adapter's remove callback change the database and this map together. After each change
 * notifyDataSetChanged redraws the adapter, which reads the same map by position. The date field
 * is filled only through a DatePickerDialog that writes "dd-MM-yyyy", the format the comparator
 * parses.
 */
package ru.calnelor.shapeupwords.Admin

import android.app.DatePickerDialog
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Comparator
import java.util.SortedMap
import java.util.TreeMap
import ru.calnelor.shapeupwords.Interface.OnItemClickListener
import ru.calnelor.shapeupwords.Interface.TextViewStyle
import ru.calnelor.shapeupwords.R

class WordOfDayFragment : Fragment() {

    val ref: DatabaseReference = FirebaseDatabase.getInstance().reference.child("attainments/ru")
    /**
     * Keys are "dd-MM-yyyy" strings and values are words. The comparator parses every key it
     * compares, so each key put here must be in that format. The adapter is given this same map
     * instance, so changing it here changes what the list shows.
     */
    val words = TreeMap<String, String>(DateComparator())
    private lateinit var listWordsOfDayAdapter: ListWordsOfDayAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.fragment_word_of_day, container, false)


        (activity?.findViewById<TextViewStyle>(R.id.title))?.text = "Слово дня"

        val linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        view.findViewById<RecyclerView>(R.id.recycler).apply {
            layoutManager = linearLayoutManager
        }

        val removeOnClickListener = object : OnItemClickListener<String> {
            override fun onItemClick(item: String, position: Int) {
                // The database removal is not awaited; the local entry is dropped at once, so the
                // row disappears even before the write completes.
                ref.child(item).removeValue()
                words.remove(item)
                listWordsOfDayAdapter.notifyDataSetChanged()
                view.findViewById<RecyclerView>(R.id.recycler).invalidate()
            }
        }

        // Using the two-argument constructor is what makes the remove button visible on each row.
        listWordsOfDayAdapter = ListWordsOfDayAdapter(words, removeOnClickListener)
        view.findViewById<RecyclerView>(R.id.recycler).adapter = listWordsOfDayAdapter

        // The load callback calls notifyDataSetChanged on listWordsOfDayAdapter, so the adapter is
        // assigned before the load starts.
        loadWordOfDay()

        // AllCaps upper-cases the typed word before it is stored.
        view.findViewById<EditText>(R.id.word).filters = arrayOf(InputFilter.AllCaps())

        view.findViewById<EditText>(R.id.date).setOnClickListener {
            // A fresh Calendar starts at the current date, so the dialog opens on today. Calendar
            // months and the dialog's month are both zero-based and pass through unchanged.
            val myCalendar: Calendar = Calendar.getInstance()
            dateSetListener =
                DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
                    myCalendar.set(Calendar.YEAR, year)
                    myCalendar.set(Calendar.MONTH, month)
                    myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth)
                    view.findViewById<EditText>(R.id.date).setText(
                        SimpleDateFormat("dd-MM-yyyy").format(
                            myCalendar.time
                        )
                    )
                }

            DatePickerDialog(
                context,
                dateSetListener,
                myCalendar.get(Calendar.YEAR),
                myCalendar.get(Calendar.MONTH),
                myCalendar.get(Calendar.DAY_OF_MONTH)
            ).show()
        }

        view.findViewById<TextViewStyle>(R.id.button_add).setOnClickListener {
            // If either field is empty, the click does nothing and shows no message.
            if (view.findViewById<EditText>(R.id.word).text.isNotEmpty() && view.findViewById<EditText>(
                    R.id.date
                ).text.isNotEmpty()
            ) {
                // The lookup goes through DateComparator, so a date already in the map is refused
                // with a toast. Without this check, setValue would silently overwrite that date's
                // word in the database.
                if (!words.containsKey(view.findViewById<EditText>(R.id.date).text.toString())) {
                    ref.child(view.findViewById<EditText>(R.id.date).text.toString())
                        .setValue(view.findViewById<EditText>(R.id.word).text.toString())
                    words.put(
                        view.findViewById<EditText>(R.id.date).text.toString(),
                        view.findViewById<EditText>(R.id.word).text.toString()
                    )
                    view.findViewById<EditText>(R.id.word).text.clear()
                    view.findViewById<EditText>(R.id.date).text.clear()
                    listWordsOfDayAdapter.notifyDataSetChanged()
                } else {
                    Toast.makeText(context, "Такая дата уже есть", Toast.LENGTH_SHORT).show()
                }
            }
        }
        return view
    }

    fun loadWordOfDay() {
        ref.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // A null value means nothing is stored under the path; the map is then left as it
                // was.
                if (dataSnapshot.value != null) {
                    words.clear()
                    // The cast expects every child under the path to be a string value. putAll
                    // re-sorts the entries through the comparator, so the newest date comes first
                    // whatever order the snapshot had.
                    words.putAll(dataSnapshot.value as HashMap<String, String>)
                    listWordsOfDayAdapter.notifyDataSetChanged()
                }
            }

            // Errors are ignored, so a failed load leaves the list as it was with no message.
            override fun onCancelled(databaseError: DatabaseError) {
            }
        })
    }

    /**
     * Looks up the three row views once per inflated row, so binding does not search the layout
     * again.
     */
    class ListWordsOfDayHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var wordOfDay: TextView = itemView.findViewById(R.id.word_of_day)
        var date: TextView = itemView.findViewById(R.id.date_)
        var remove_button: ImageView = itemView.findViewById(R.id.remove_button)
    }

    class ListWordsOfDayAdapter : RecyclerView.Adapter<ListWordsOfDayHolder> {
        var remove_buttonOnClickListener: OnItemClickListener<String>? = null
        val words: SortedMap<String, String>

        constructor(words: SortedMap<String, String>) {
            this.words = words
        }

        constructor(
            words: SortedMap<String, String>,
            remove_buttonOnClickListener: OnItemClickListener<String>
        ) {
            this.words = words
            this.remove_buttonOnClickListener = remove_buttonOnClickListener
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListWordsOfDayHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(
                R.layout.item_word_of_day,
                parent, false
            )

            val listWordsOfDayHolder = ListWordsOfDayHolder(itemView)

            // The listener is null only when the one-argument constructor was used; the button is
            // then hidden instead of left without a handler.
            if (remove_buttonOnClickListener != null) {
                listWordsOfDayHolder.remove_button.setOnClickListener {
                    // Positions follow the map's sorted key order, the same order onBindViewHolder
                    // uses, so the key found here matches the row tapped. A row removed or not yet
                    // laid out again has no position, and its tap does nothing.
                    if (listWordsOfDayHolder.adapterPosition != RecyclerView.NO_POSITION)
                        remove_buttonOnClickListener?.onItemClick(
                            words.keys.elementAt(listWordsOfDayHolder.adapterPosition),
                            listWordsOfDayHolder.adapterPosition
                        )
                }
            } else {
                listWordsOfDayHolder.remove_button.visibility = View.GONE
            }

            return listWordsOfDayHolder
        }

        override fun onBindViewHolder(holder: ListWordsOfDayHolder, position: Int) {
            // elementAt walks the map from its first key, so a bind at position n steps through n
            // entries. Keys and values iterate in the same sorted order, so each row's word and
            // date belong together.
            holder.wordOfDay.text = words.values.elementAt(position)
            holder.date.text = words.keys.elementAt(position)
        }

        override fun getItemCount() = words.size
    }

    // Orders "dd-MM-yyyy" keys with the latest date first
    class DateComparator : Comparator<String> {
        /**
         * Compares o2 against o1, reversing the natural order. When o1 is the later date, o2's
         * time is smaller and -1 is returned, which puts o1 first. Equal instants return 0, so the
         * TreeMap treats the two keys as the same entry.
         */
        override fun compare(o1: String?, o2: String?): Int {
            return if (SimpleDateFormat("dd-MM-yyyy").parse(o2).time < SimpleDateFormat("dd-MM-yyyy").parse(
                    o1
                ).time
            ) -1 else if (SimpleDateFormat("dd-MM-yyyy").parse(o2).time == SimpleDateFormat(
                    "dd-MM-yyyy"
                ).parse(o1).time
            ) 0 else 1
        }
    }

    /**
     * Replaced on every tap of the date field; it holds the listener for the most recently opened
     * dialog.
     */
    var dateSetListener: DatePickerDialog.OnDateSetListener? = null
}
