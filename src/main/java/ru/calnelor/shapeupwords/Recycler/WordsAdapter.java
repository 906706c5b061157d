/*
 * Lists words in a RecyclerView, each with its reversed form in parentheses and an add button. A
 * tap adds one to the word's counter in the Firebase Realtime Database under "words/new
 * words/<lang>/words/<word>", removes the word from the list and fires the finish listener once
 * the list is empty. Before writing, the code reads ".info/connected" once: when connected, the
 * writes show toasts through the context captured in onCreateViewHolder; when not, the same writes
 * run with no feedback.
 */
package ru.calnelor.shapeupwords.Recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.orhanobut.hawk.Hawk;

import java.util.List;

import ru.calnelor.shapeupwords.Data.Dictionary;
import ru.calnelor.shapeupwords.Interface.SimpleCallback;
import ru.calnelor.shapeupwords.Interface.TextViewStyle;
import ru.calnelor.shapeupwords.R;

public class WordsAdapter extends RecyclerView.Adapter<WordsAdapter.WordHolder>{

    /**
     * The caller's list is stored as given and shrinks as words are submitted, so the caller sees
     * the removals too.
     */
    private List<String> words;
    /**
     * Assigned only in onCreateViewHolder; the toast callbacks in sendNotFoundWordToDatabase rely
     * on at least one holder having been created.
     */
    private Context context;
    /**
     * Optional; it is called with null once, at the moment the last word is removed.
     */
    SimpleCallback<Void> finishListener;

    public WordsAdapter(List<String> words) {
        this.words = words;
    }

    @Override
    public WordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_word, parent, false);
        context = parent.getContext();
        return new WordHolder(view);
    }

    @Override
    public void onBindViewHolder(WordHolder holder, int position) {
        holder.word.setText(words.get(position));
        // Reverses the characters, so "word" is shown as "(drow)".
        holder.word_revert.setText("(" + new StringBuilder(words.get(position)).reverse().toString() + ")");


        // The listener captures the position at bind time; the full rebind from
        // notifyDataSetChanged resets every visible row's listener, so positions stay correct
        // after the list shifts.
        holder.button_add.setOnClickListener(v -> {
            // Must run before the removal, because it reads the word at this position.
            sendNotFoundWordToDatabase(words.get(position));
            words.remove(position);
            if(words.size() == 0){
                if(finishListener!=null) {
                    finishListener.callback(null);
                }
            }
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return words.size();
    }

    public class WordHolder extends RecyclerView.ViewHolder {

        private TextViewStyle word;
        private TextViewStyle word_revert;
        private ImageView button_add;

        WordHolder(View itemView) {
            super(itemView);
            this.word = itemView.findViewById(R.id.text);
            this.button_add = itemView.findViewById(R.id.button_add);
            this.word_revert = itemView.findViewById(R.id.word_revert);
        }

        public TextView getWord() {
            return word;
        }
    }

    public void setFinishListener(SimpleCallback<Void> finishListener) {
        this.finishListener = finishListener;
    }

    // Отправляем слово в БД
    public void sendNotFoundWordToDatabase(String word) {
        // Words that Dictionary.validateWord rejects are never written.
        if (!Dictionary.validateWord(word)) {
            return;
        }

        final DatabaseReference mDatabaseReference = FirebaseDatabase.getInstance().getReference("words");
        // The language stored in Hawk under "LANG" (default "ru") keeps counts separate per
        // language.
        final String lang = Hawk.get("LANG", "ru");
        final DatabaseReference ref = mDatabaseReference.child("new words").child(lang).child("words").child(word);

        // ".info/connected" is Firebase's built-in location holding the client's connection state
        // as a Boolean; one read decides which branch runs.
        DatabaseReference connectedRef = FirebaseDatabase.getInstance().getReference(".info/connected");
        connectedRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if(snapshot.getValue(Boolean.class)) {
                    ref.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            // An existing counter is read as a long and raised by one, so 3
                            // becomes 4.
                            if(snapshot.getValue()!=null){
                                ref.setValue((long) snapshot.getValue() + 1)
                                        .addOnSuccessListener(v -> Toast.makeText(context, R.string.send, Toast.LENGTH_SHORT).show())
                                        .addOnFailureListener(e -> Toast.makeText(context, context.getResources().getString(R.string.not_send), Toast.LENGTH_SHORT).show());
                            }else{
                                // A new word starts at 1, and the per-language count of distinct
                                // words is then raised by one, for example from 41 to 42, or to 1
                                // when the language has no count yet.
                                ref.setValue(1);
                                mDatabaseReference.child("new words").child(lang).child("count").addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot snapshot) {
                                        // The toasts report only the outcome of the count write;
                                        // the earlier write of 1 to the word has no listener.
                                        mDatabaseReference.child("new words").child(lang).child("count").setValue((snapshot.getValue() == null ? 0 : (long) snapshot.getValue()) + 1)
                                                .addOnSuccessListener(v -> Toast.makeText(context, R.string.send, Toast.LENGTH_SHORT).show())
                                                .addOnFailureListener(e -> Toast.makeText(context, context.getResources().getString(R.string.not_send), Toast.LENGTH_SHORT).show());
                                    }

                                    @Override
                                    public void onCancelled(DatabaseError error) { }
                                });
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError error) { }
                    });
                }else{
                    // Same tally logic as the connected branch, but no listeners are attached, so
                    // no toast appears.
                    ref.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            if(snapshot.getValue()!=null){
                                ref.setValue((long) snapshot.getValue() + 1);
                            }else{
                                ref.setValue(1);
                                mDatabaseReference.child("new words").child(lang).child("count").addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(DataSnapshot snapshot) {
                                        mDatabaseReference.child("new words").child(lang).child("count").setValue((snapshot.getValue() == null ? 0 : (long) snapshot.getValue()) + 1);
                                    }

                                    @Override
                                    public void onCancelled(DatabaseError error) { }
                                });
                            }
                        }

                        @Override
                        public void onCancelled(DatabaseError error) { }
                    });
                }

            }

            // A cancelled read is ignored, so nothing is written and nothing is shown.
            @Override
            public void onCancelled(DatabaseError error) {
            }
        });

    }
}
