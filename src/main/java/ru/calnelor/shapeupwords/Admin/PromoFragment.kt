/*
 * Lets an admin view, add and delete promo codes stored under the "promo" node of a Firebase
 * Realtime Database, each code holding a coin count and a key count. A local list, promo, is
 * shared with ListPromoAdapter. Each database write or delete is paired with the same edit to that
 * list, followed by notifyDataSetChanged so the recycler redraws. On view creation the adapter is
 * built first, then a one-time read fills the list, then the add button is wired.
 */
package ru.calnelor.shapeupwords.Admin

import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.tubitv.ui.R
import ru.calnelor.shapeupwords.Interface.OnItemClickListener
import ru.calnelor.shapeupwords.Interface.TextViewStyle

class PromoFragment : Fragment() {
    private lateinit var listPromoAdapter : ListPromoAdapter
    /**
     * The adapter receives this same list instance, so any add or remove here changes what the
     * recycler shows once notifyDataSetChanged runs.
     */
    private var promo: MutableList<Promo> = ArrayList()
    /**
     * Every code is a child of "promo" keyed by the code text itself, so adding an existing code
     * overwrites its counts.
     */
    private val databaseReference: DatabaseReference = FirebaseDatabase.getInstance().getReference("promo")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        activity?.findViewById<TextViewStyle>(R.id.title)?.text = "Промокоды"
        val view: View = inflater.inflate(ru.calnelor.shapeupwords.R.layout.fragment_promo, container, false)
        val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        view.findViewById<RecyclerView>(ru.calnelor.shapeupwords.R.id.recycler).layoutManager = layoutManager

        //Удаление
        val onItemClickListener: OnItemClickListener<Promo> = object :  OnItemClickListener<Promo> {
            override fun onItemClick(item: Promo, index: Int) {
                // Removes the database child named by the entry at the clicked position, then
                // drops the clicked item from the local list.
                databaseReference.child(promo[index].name).removeValue()
                promo.remove(item)
                listPromoAdapter.notifyDataSetChanged()
                requireView().findViewById<RecyclerView>(ru.calnelor.shapeupwords.R.id.recycler).invalidate()
            }
        }

        // Must exist before loadPromoWordsFromDatabase runs, since its callback calls
        // notifyDataSetChanged on this adapter.
        listPromoAdapter = ListPromoAdapter(promo, onItemClickListener)
        view.findViewById<RecyclerView>(ru.calnelor.shapeupwords.R.id.recycler).adapter = listPromoAdapter

        loadPromoWordsFromDatabase()

        val editText = view.findViewById<EditText>(ru.calnelor.shapeupwords.R.id.word)
        // AllCaps upper-cases typed text, so the stored keys are upper case.
        editText.filters = arrayOf<InputFilter>(InputFilter.AllCaps())
        view.findViewById<TextViewStyle>(ru.calnelor.shapeupwords.R.id.button_add).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Nothing happens while the code field is empty. An empty count field defaults to
                // 0, so code "SALE" with coins "50" and no keys stores coins 50 and keys 0.
                if (requireView().findViewById<EditText>(ru.calnelor.shapeupwords.R.id.word).text.length > 0) {
                    var count_coins = 0
                    if (requireView().findViewById<EditText>(ru.calnelor.shapeupwords.R.id.count_coins).text.length > 0) {
                        count_coins =
                            requireView().findViewById<EditText>(ru.calnelor.shapeupwords.R.id.count_coins).text.toString().toInt()
                    }
                    var count_keys = 0
                    if (requireView().findViewById<EditText>(ru.calnelor.shapeupwords.R.id.count_key).text.length > 0) {
                        count_keys =
                            requireView().findViewById<EditText>(ru.calnelor.shapeupwords.R.id.count_key).text.toString()
                                .toInt()
                    }

                    val word = requireView().findViewById<EditText>(ru.calnelor.shapeupwords.R.id.word).text.toString()
                    // Two separate writes go under the same child, and the local Promo is appended
                    // right away without waiting for them to complete.
                    databaseReference.child(word).child("coins").setValue(count_coins)
                    databaseReference.child(word).child("keys").setValue(count_keys)
                    promo.add(
                        Promo(
                            requireView().findViewById<EditText>(ru.calnelor.shapeupwords.R.id.word).text.toString(),
                            count_coins, count_keys
                        )
                    )


                    // The fields are cleared only after the Promo was built, so the entry keeps
                    // the typed text.
                    requireView().findViewById<EditText>(ru.calnelor.shapeupwords.R.id.word).text.clear()
                    requireView().findViewById<EditText>(ru.calnelor.shapeupwords.R.id.count_coins).text.clear()
                    requireView().findViewById<EditText>(ru.calnelor.shapeupwords.R.id.count_key).text.clear()

                    listPromoAdapter.notifyDataSetChanged()
                }
            }
        })

        return view
    }

    private fun loadPromoWordsFromDatabase() {
        databaseReference.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // A null value means no codes are stored. The snapshot is applied only while the
                // local list is still empty, for instance before any code was added on screen.
                if (dataSnapshot.value != null && promo.size == 0) {
                    val promoData = dataSnapshot.value as HashMap<String, HashMap<String,Long>>
                    // Each child map carries coins and keys as Long values, converted to Int here.
                    // A missing field becomes 0.
                    promo.addAll(promoData.map { Promo(it.key, it.value["coins"]?.toInt() ?: 0, it.value["keys"]?.toInt() ?: 0) })
                }
                listPromoAdapter.notifyDataSetChanged()
            }
            override fun onCancelled(databaseError: DatabaseError) {
            }
        })
    }
}
