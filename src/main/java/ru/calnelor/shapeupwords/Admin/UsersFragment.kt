/*
 * Shows an admin list of users read once from the Firebase Realtime Database "users" node, with
 * header controls that re-sort that list in place. onCreateView sets up the RecyclerView, starts
 * the read and attaches the sort listeners. The read callback and every sort handler change the
 * same users list, then call notifyDataSetChanged on the adapter that holds it. The read finishes
 * after the view is returned, so a sort tapped before then only reorders whatever the list already
 * held.
 */
package ru.calnelor.shapeupwords.Admin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import java.text.SimpleDateFormat
import java.util.Locale
import ru.calnelor.shapeupwords.Data.User
import ru.calnelor.shapeupwords.Interface.TextViewStyle
import ru.calnelor.shapeupwords.R

class UsersFragment : Fragment() {

    /**
     * The adapter keeps this same list object, not a copy, so clearing, adding or sorting here
     * changes what the RecyclerView shows once the adapter is notified.
     */
    val users: MutableList<User> = mutableListOf()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_users, container, false)

        val manager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rootView.findViewById<RecyclerView>(R.id.recycler).layoutManager = manager

        val adapter = UserAdapter(users)
        rootView.findViewById<RecyclerView>(R.id.recycler).adapter = adapter


        activity?.findViewById<TextViewStyle>(R.id.title)?.setText("Пользователи")

        // This is a one-time read, not a live subscription, so later database changes appear only
        // when the view is created again.
        FirebaseDatabase.getInstance().getReference("users").addListenerForSingleValueEvent(object :
            ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // The list is cleared first so that a second callback replaces the rows instead of
                // adding duplicates.
                users.clear()
                for (snapshot in dataSnapshot.children) {
                    val item = snapshot.getValue(User::class.java)
                    // Each child's key becomes the numeric id; a key that is not an integer makes
                    // toInt throw NumberFormatException.
                    item?.id = snapshot.key?.toInt()
                    if (item != null) {
                        users.add(item)
                    }
                    // An empty date string becomes null. If item is null, the length falls back to
                    // 1, so the test fails and item!! is never reached. A null date also falls
                    // back to 1, while "" has length 0. The item is already in the list, so the
                    // list sees the change.
                    if (item?.date?.length?:1 == 0){
                        item!!.date = null
                    }
                }
                // The count shows only users that deserialized; snapshot children that gave null
                // are skipped.
                rootView.findViewById<TextViewStyle>(R.id.count).setText("Количество: " + users.size)

                adapter.notifyDataSetChanged()
            }

            override fun onCancelled(databaseError: DatabaseError) {

            }

        })

        rootView.findViewById<FrameLayout>(R.id.coins).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // sortByDescending is stable and puts users with a null value after all others;
                // the adapter is notified even when nothing was sorted.
                if (users.size > 1){
                 users.sortByDescending {
                     it.coins
                 }
               }
                adapter.notifyDataSetChanged()
            }
        })

        rootView.findViewById<FrameLayout>(R.id.stars).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (users.size > 1){
                    users.sortByDescending {
                        it.stars
                    }
                }
                adapter.notifyDataSetChanged()
            }
        })

        rootView.findViewById<FrameLayout>(R.id.keys).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (users.size > 1){
                    users.sortByDescending {
                        it.keys
                    }
                }
                adapter.notifyDataSetChanged()
            }
        })

        rootView.findViewById<TextViewStyle>(R.id.date_sort).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Users without a date are sorted with the fixed placeholder, which parses
                // leniently to a date before any real one, so they end up last. A stored date in
                // another pattern makes parse throw ParseException.
                val format = SimpleDateFormat("dd-MM-yyyy", Locale.ROOT)

                users.sortWith(nullsLast(compareByDescending<User> {
                    format.parse(it.date ?: "00-00-00").time
                }))
                adapter.notifyDataSetChanged()
            }
        })

        rootView.findViewById<TextViewStyle>(R.id.words_sort).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Users whose composedWords is null count as smaller than any number, so they sort
                // to the end.
                users.sortWith(nullsLast(compareByDescending<User> { it.composedWords }))
                adapter.notifyDataSetChanged()
            }
        })

        rootView.findViewById<TextViewStyle>(R.id.hints_sort).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                users.sortWith(nullsLast(compareByDescending<User> { it.applyHints }))
                adapter.notifyDataSetChanged()
            }
        })

        return rootView
    }

    /**
     * The adapter only reads the list by position; the fragment owns and changes it.
     */
    class UserAdapter(val users : List<User>) : RecyclerView.Adapter<UserHolder>(){
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserHolder{
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_user, parent, false)

            return UserHolder(view)
        }

        override fun onBindViewHolder(holder: UserHolder, position: Int) {
            val user = users.get(position)

            // Missing numbers are shown as 0 and missing text as empty, so a user with partial
            // data still fills a row.
            holder.id.setText((user.id ?:0).toString())

            holder.username.setText(user.username ?:"")
            holder.age.setText("(${user.age ?:0})")

            holder.date.setText(user.date ?:"")

            holder.coins.setText((user.coins ?:0).toString())
            holder.stars.setText((user.stars ?:0).toString())
            holder.keys.setText((user.keys ?:0).toString())

            holder.hints.setText("hints:" + (user.applyHints ?:0).toString())
            // Shown as bonus/forced; for example, 3 bonus and 5 forced ads give "ads:3/5".
            holder.ads.setText("ads:" + (user.showBonusAds ?:0).toString() + "/" + (user.showForcedAds ?:0).toString())
            holder.words.setText("words:" + (user.composedWords ?:0).toString() + "/" + (user.notFoundWords ?:0).toString())
        }

        override fun getItemCount(): Int {
            return users.size
        }

    }

    /**
     * Looks up each row's views once when the holder is created, so binding only sets text.
     */
    class UserHolder(itemView : View) : RecyclerView.ViewHolder(itemView){
        var username : TextView = itemView.findViewById<TextViewStyle>(R.id.username)
        var age : TextView = itemView.findViewById<TextViewStyle>(R.id.age)
        var date : TextView = itemView.findViewById<TextViewStyle>(R.id.date)
        var coins : TextView = itemView.findViewById<TextViewStyle>(R.id.count_coins)
        var keys : TextView = itemView.findViewById<TextViewStyle>(R.id.count_key)
        var stars : TextView = itemView.findViewById<TextViewStyle>(R.id.count_stars)

        var id : TextView = itemView.findViewById<TextViewStyle>(R.id.user_id)
        var hints : TextView = itemView.findViewById<TextViewStyle>(R.id.hints)
        var ads : TextView = itemView.findViewById<TextViewStyle>(R.id.ads)
        var words : TextView = itemView.findViewById<TextViewStyle>(R.id.words)
    }

}
