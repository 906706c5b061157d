// Stand-in for the view properties that the Kotlin Android Extensions compiler plugin generates
// for layout activity_new_words: each looks its view up by the id of the same name (and fails
// on use when the view has no such child).
package kotlinx.android.synthetic.main.activity_new_words.view

import android.view.View
import android.widget.EditText

import androidx.recyclerview.widget.RecyclerView

import ru.calnelor.shapeupwords.Interface.TextViewStyle
import ru.calnelor.shapeupwords.R

val View.recycler: RecyclerView
    get() = findViewById<RecyclerView>(R.id.recycler)!!

val View.button_add: TextViewStyle
    get() = findViewById<TextViewStyle>(R.id.button_add)!!

val View.word: EditText
    get() = findViewById<EditText>(R.id.word)!!

val View.button_remove_all: TextViewStyle
    get() = findViewById<TextViewStyle>(R.id.button_remove_all)!!
