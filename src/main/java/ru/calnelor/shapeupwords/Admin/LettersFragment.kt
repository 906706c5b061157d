/*
 * Shows a six-column dialog grid of the letters of one language. Tapping a letter closes the
 * dialog and replaces the activity's content area with a WordsFragment for that language and
 * letter, kept on the back stack. The language is stored in the fragment's arguments so it
 * survives recreation.
 */
package ru.calnelor.shapeupwords.Admin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ru.calnelor.shapeupwords.Data.EN_LETTER
import ru.calnelor.shapeupwords.Data.RU_LETTER
import ru.calnelor.shapeupwords.Interface.TextViewStyle
import ru.calnelor.shapeupwords.R
import ru.calnelor.shapeupwords.Recycler.ListHint0Adapter
import ru.calnelor.shapeupwords.Recycler.RecyclerClickListener

class LettersFragment() : DialogFragment() {

    // The system recreates a fragment through the constructor without arguments, so the language
    // is kept in its arguments.
    constructor(lang: String) : this() {
        arguments = Bundle().apply { putString("lang", lang) }
    }

    /**
     * Throws if the fragment has no arguments or no "lang" key.
     */
    val lang: String get() = requireArguments().getString("lang")!!

    /**
     * Assigned in onCreateView, so it must not be read before the view is created.
     */
    private lateinit var lettersAdapter: ListHint0Adapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.dialog_hint0, container, false)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler)
        val layoutManager = GridLayoutManager(context, 6, GridLayoutManager.VERTICAL,false)
        recyclerView.layoutManager = layoutManager
        // The shared dialog_hint0 layout also carries a button row and a title, and neither is
        // used in this grid.
        view.findViewById<LinearLayout>(R.id.button).visibility = View.GONE
        view.findViewById<TextViewStyle>(R.id.title).visibility = View.GONE

        val list = mutableListOf<String>()
        // fr is served by the same EN_LETTER set as en; any other language leaves the list empty,
        // so the grid shows nothing.
        when(lang) {
            "fr" -> list.addAll(EN_LETTER.values().map { it.letter })
            "en" -> list.addAll(EN_LETTER.values().map { it.letter })
            "ru" -> list.addAll(RU_LETTER.values().map { it.letter })
        }

        lettersAdapter = ListHint0Adapter(list, -1)
        recyclerView.adapter = lettersAdapter
        recyclerView.addOnItemTouchListener(object : RecyclerClickListener(context) {
            override fun onItemClick(recyclerView1: RecyclerView, view: View, position: Int) {
                // The letter is taken from the tapped cell's own text rather than from the list by
                // position. If the fragment has no activity, the transaction is null and the tap
                // only closes the dialog.
                val transaction = activity?.supportFragmentManager?.beginTransaction()
                dismiss()
                transaction?.replace(R.id.content, WordsFragment(lang, view.findViewById<TextViewStyle>(R.id.letter).text.toString()))
                // With the back stack entry, Back returns from the words list to the screen that
                // opened this dialog.
                transaction?.addToBackStack("stack")
                transaction?.commit()
            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
        })

        return view
    }

    override fun onStart() {
        super.onStart()
        // The window exists only once the dialog has been created, so the animation, size and
        // background are set here rather than in onCreateView.
        dialog?.window?.setWindowAnimations(R.style.DialogAnimationZoom)
        // The dialog is sized to its content in both directions.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog?.window?.setBackgroundDrawableResource(R.color.transparent)
    }
}
