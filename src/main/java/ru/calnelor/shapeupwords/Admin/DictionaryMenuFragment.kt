/*
 * Shows a menu of three language rows (ru, fr, en) for one dictionary node and puts the fragment's
 * title into the activity's title view. Each row's label gets that language's word count appended,
 * read once from Firebase at words/<child>/<lang>/count. The title and child live in the
 * fragment's arguments, while the click listener lives only in a field, so all three rows share
 * one listener or get none.
 */
package ru.calnelor.shapeupwords.Admin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import ru.calnelor.shapeupwords.Interface.TextViewStyle
import ru.calnelor.shapeupwords.R

class DictionaryMenuFragment() : Fragment() {

    /**
     * Set only by the secondary constructor and read once in onCreateView; when it is null no row
     * takes clicks.
     */
    var listener: View.OnClickListener? = null

    // The system recreates a fragment through the constructor without arguments: the title and
    // child are kept in its arguments, the listener is not, so a recreated menu takes no clicks.
    constructor(title: String, child: String, listener: View.OnClickListener?) : this() {
        arguments = Bundle().apply { putString("title", title); putString("child", child) }
        this.listener = listener
    }

    /**
     * Both getters read the arguments on every access and throw if the fragment has no arguments
     * or lacks the key.
     */
    val title: String get() = requireArguments().getString("title")!!
    val child: String get() = requireArguments().getString("child")!!

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_dictionary_menu, container, false)
        // The title goes to a view of the hosting activity, not of this layout; if the activity
        // has no such view nothing is set.
        activity?.findViewById<TextViewStyle>(R.id.title)?.apply {
            text = title
        }

        // Rows menu1, menu2 and menu3 stand for ru, fr and en in that order, and the shared
        // listener must tell them apart by the view it receives.
        setWordsCount("ru", view.findViewById(R.id.menu1))
        setWordsCount("fr", view.findViewById(R.id.menu2))
        setWordsCount("en", view.findViewById(R.id.menu3))

        listener?.apply {
            view.findViewById<TextViewStyle>(R.id.menu1).apply { setOnClickListener(listener) }
            view.findViewById<TextViewStyle>(R.id.menu2).apply { setOnClickListener(listener) }
            view.findViewById<TextViewStyle>(R.id.menu3).apply { setOnClickListener(listener) }
        }

        return view
    }

    fun setWordsCount(lang: String, view: TextViewStyle) {
        val myRef: DatabaseReference = FirebaseDatabase
            .getInstance()
            .getReference("words/$child/$lang/count")

        // Appends the count to the label once, then stops listening
        myRef.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(data: DataSnapshot) {
                // The count is added to whatever text the label holds, so a label "X" with count
                // 12 becomes "X (12)"; a missing count shows as 0, and on cancel the label keeps
                // no count.
                view.text = "${view.text} (${data.value ?: 0})"
                myRef.removeEventListener(this)
            }
            override fun onCancelled(error: DatabaseError) {}
        })
    }
}
