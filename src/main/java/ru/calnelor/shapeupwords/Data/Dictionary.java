/*
 * Keeps one locale's word list, keyed by first letter, and answers whether a word or its reversal
 * is in it. The constructor first restores the word and popular-word maps from Hawk storage, then
 * builds the letter list from the locale's letter enum; initDictionary and getWords read raw JSON
 * for exactly those letters, so letters must already be filled. A successful isContainWord also
 * bumps popularity counters in Firebase Realtime Database, and the static loaders read word data
 * from Firebase and hand it to a callback. As a Parcelable it writes words, popular_words, locale
 * and letters in that order, and never the Context.
 */
package ru.calnelor.shapeupwords.Data;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.orhanobut.hawk.Hawk;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ru.calnelor.shapeupwords.Interface.SimpleCallback;

public class Dictionary implements Parcelable {
    /**
     * Maps a letter key to its words; lookups use the word's first character exactly as given, so
     * the key's case must match the word's case.
     */
    public HashMap<String, List<String>> words = new HashMap<>();
    /**
     * Restored from Hawk; this class only counts it, by summing the sizes of the inner maps.
     */
    public HashMap<String, HashMap<String, Long>> popular_words = new HashMap<>();
    public String locale;
    public List<LETTER> letters = new ArrayList<>();
    /**
     * Used only to open raw resources; it is not parcelled, so a Dictionary rebuilt from a Parcel
     * has a null context.
     */
    private Context context;

    /**
     * Reads the whole resource as UTF-8 into a string, parses it as one JSON object and replaces
     * words with one list per entry in letters. Every letter must have an upper-case key holding
     * an array, or getJSONArray throws JSONException. An IOException is only printed, and parsing
     * goes on with whatever text was read.
     */
    private void initDictionary(int res) throws JSONException {
        InputStream inputStream;

        Writer writer = new StringWriter();
        char[] buffer = new char[1024];

        try {
            inputStream = context.getResources().openRawResource(res);

            try (final Reader br = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
                // Only the first n chars are written, because the rest of the buffer may still
                // hold chars from an earlier read.
                int n; while ((n = br.read(buffer)) != -1) { writer.write(buffer, 0, n); }
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
            }
        } catch (IOException e) { e.printStackTrace(); }

        String jsonString = writer.toString();

        // Get the base dictionary
        JSONObject jsResult = new JSONObject(jsonString);
        // A fresh map, so anything restored from Hawk is discarded, including keys for letters not
        // in letters.
        words = new HashMap<>();

        for (LETTER letter : letters){
            JSONArray pArray = jsResult.getJSONArray(letter.getLetter().toUpperCase());
            String[] strings = new String[pArray.length()];
            for (int i = 0; i < pArray.length(); i++) {
                strings[i] = pArray.getString(i);
            }
            // The key is upper-cased, so for a lower-case word such as "cat" a later lookup under
            // "c" finds no list.
            words.put(letter.getLetter().toUpperCase(), Arrays.asList(strings));
        }
    }

    /**
     * Same parsing as initDictionary, but into a fresh map that is returned; the words field is
     * left as it was. A resource that is not found is printed like an IOException, and parsing the
     * empty text then throws JSONException.
     */
    public HashMap<String, List<String>> getWords() throws JSONException {
        HashMap<String, List<String>> words = new HashMap<>();

        InputStream inputStream;

        Writer writer = new StringWriter();
        char[] buffer = new char[1024];

        try {
            inputStream = context.getResources().openRawResource(0);

            try (final Reader br = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
                int n; while ((n = br.read(buffer)) != -1) { writer.write(buffer, 0, n); }
            } finally {
                if (inputStream != null) {
                    inputStream.close();
                }
            }
        } catch (IOException | Resources.NotFoundException e) { e.printStackTrace(); }

        String jsonString = writer.toString();

        // Get the base dictionary
        JSONObject jsResult = new JSONObject(jsonString);

        for (LETTER letter : letters){
            JSONArray pArray = jsResult.getJSONArray(letter.getLetter().toUpperCase());
            String[] strings = new String[pArray.length()];
            for (int i = 0; i < pArray.length(); i++) {
                strings[i] = pArray.getString(i);
            }
            words.put(letter.getLetter().toUpperCase(), Arrays.asList(strings));
        }

        return words;
    }

    public Dictionary(String locale, Context context) {

        this.locale = locale;
        this.context = context;

        // Hawk returns the stored map, or the empty default when nothing is stored; for locale
        // "ru" the key is "RU_DICTIONARY".
        words = Hawk.get(locale.toUpperCase() + "_DICTIONARY", new HashMap<>());
        popular_words = Hawk.get(locale.toUpperCase() + "_POPULAR_WORDS", new HashMap<>());

        // The match is case-sensitive: "RU" or any other locale leaves letters empty, and then the
        // JSON readers produce an empty map.
        switch (locale){
            case "ru" :
                // Each enum constant is copied into a mutable LETTER, in the enum's declaration
                // order.
                for (RU_LETTER letter : RU_LETTER.values()){ letters.add(new LETTER(letter.getPosition(), letter.getType(), letter.getLetter(), letter.getCountUsed(), letter.getPopular())); }
                break;
            case "en" :
                for (EN_LETTER letter : EN_LETTER.values()){ letters.add(new LETTER(letter.getPosition(), letter.getType(), letter.getLetter(), letter.getCountUsed(), letter.getPopular())); }
                break;
            case "fr" :
                for (FR_LETTER letter : FR_LETTER.values()){ letters.add(new LETTER(letter.getPosition(), letter.getType(), letter.getLetter(), letter.getCountUsed(), letter.getPopular())); }
                break;
        }
    }

    public Integer getCountWordsOnLetter(String letter){
        // Throws NullPointerException when no list is stored under exactly this key.
        return Objects.requireNonNull(words.get(letter)).size();
    }

    /**
     * Reads the node words/popular words/<locale>/words/<first char>/<word> once, then writes its
     * value plus one, or 1 if it is absent. A word seen for the first time also adds one to the
     * locale's count node.
     */
    private void addWordToPopular(String word) {
        DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference("words")
                .child("popular words")
                .child(locale)
                .child("words")
                .child(word.substring(0, 1))
                .child(word);

        mDatabase.addListenerForSingleValueEvent(new ValueEventListener(){
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.getValue() != null){
                    // Firebase returns whole numbers as Long, which is why the value is cast
                    // before adding.
                    mDatabase.setValue(((long)dataSnapshot.getValue()) + 1);
                }else{
                    mDatabase.setValue(1);

                    // A new word also increases the locale's word counter
                    DatabaseReference mDatabase = FirebaseDatabase.getInstance().getReference("words")
                    .child("popular words")
                    .child(locale)
                    .child("count");

                    mDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            mDatabase.setValue(((long)dataSnapshot.getValue()) + 1);
                        }

                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {}
        });

    }

    /**
     * Looks only in the list under the word's first character, compares lengths first and calls
     * equals only on equal lengths. A match also reports the word to Firebase, so every successful
     * check increments its counter. For "cat" only the list under "c" is searched.
     */
    public boolean isContainWord(String word){
        boolean isContained = false;

        // An empty word throws StringIndexOutOfBoundsException here.
        String key = String.valueOf(word.charAt(0));

        List<String> list = words.get(key);

        if(list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) != null) {
                    if (list.get(i).length() == word.length()){
                        if (list.get(i).equals(word)){

                            addWordToPopular(word);

                            isContained = true;
                            break;
                        }
                    }
                }
            }

            return isContained;
        }else
            return false;
    }

    /**
     * Rejects words of length 0 or 1, words with a space, comma or dot after the first character,
     * and, through the regex, any word containing a digit. For example, "ab" passes, "a1" fails
     * the regex and "a b" fails the space check.
     */
    public static boolean validateWord(String word){
        if(word.length() <= 1)return false;
        //Has spaces
        if(word.indexOf(" ") > 0) return false;
        //Has commas
        if(word.indexOf(",") > 0) return false;
        if(word.indexOf(".") > 0) return false;
        //Contains digits
        return word.matches("^\\D*$");

    }

    /**
     * Checks the reversed word first, then the word as given, and returns true if either is
     * stored. The reversed string starts with the word's last character, so that character picks
     * the list. For "tac" the reversal "cat" is searched under "c", and then "tac" under "t".
     * Unlike isContainWord, this check does not report to Firebase.
     */
    public boolean isContainWordString(String word){
        boolean isContained = false;

        String str = new StringBuilder(word).reverse().toString();

        String key = String.valueOf(word.charAt((word.length() - 1)));

        List<String> list = words.get(key);

        if(list == null){
            return false;
        }

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).length() == str.length()){
                if (list.get(i).equals(str)){
                    return true;
                }
            }
        }

        // Second pass: the word read forward, looked up under its first character.
        str = word;

        key = String.valueOf(word.charAt((0)));

        list = words.get(key);

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).length() == str.length()){
                if (list.get(i).equals(str)){
                    isContained = true;
                    break;
                }
            }
        }


        return isContained;
    }

    /**
     * Appends to the list stored under key and returns that same list object; throws
     * NullPointerException if the key has no list.
     */
    public List<String> addNewWord(String key, String word){
        Objects.requireNonNull(words.get(key)).add(word);
        return words.get(key);
    }

    public List<String> addNewWord(String word){
        // Takes the key from the first character, the same rule isContainWord uses for lookups.
        String key = word.substring(0, 1);
        Objects.requireNonNull(words.get(key)).add(word);
        return words.get(key);
    }

    /**
     * Reads every child of words/<child>/<lang> into a map from child key to value, assuming each
     * value is a list of strings. The listener is removed after the first delivery, so the
     * callback runs once per call; on cancellation it is never called.
     */
    public static void loadWordsFromDatabase(String lang, String child, SimpleCallback<HashMap<String, List<String>>> finishedCallback){
        HashMap<String, List<String>> words = new HashMap<>();
        final FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference mDatabase = database.getReference("words")
                .child(child)
                .child(lang);

        mDatabase.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                for (DataSnapshot data : dataSnapshot.getChildren()){
                    words.put(data.getKey(), (List<String>) data.getValue());
                }

                // A new reference to the same path; removal works because the listener object
                // itself, this, is what gets matched.
                FirebaseDatabase.getInstance().getReference("words").child(child).child(lang).removeEventListener(this);

                finishedCallback.callback(words);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                FirebaseDatabase.getInstance().getReference("words").child(child).child(lang).removeEventListener(this);
            }
        });
    }

    /**
     * Returns the size of each child's list, in child order. Unlike loadWordsFromDatabase, the
     * listener is not removed, so later changes at the path call the callback again.
     */
    public static void loadCountWordsFromDatabase(String lang, String child, SimpleCallback<List<Integer>> finishedCallback){
        List<Integer> words = new ArrayList<>();
        final FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference mDatabase = database.getReference("words")
                .child(child)
                .child(lang);

        mDatabase.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                for (DataSnapshot data : dataSnapshot.getChildren()){
                    words.add(((List<String>)data.getValue()).size());
                }

                finishedCallback.callback(words);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Sums the sizes of all the letter lists; for lists of 3 and 2 words it returns 5, and 0 when
     * words is null.
     */
    public int getWordsCount(){
        int count = 0;
        if(words != null)
        for (List<String> letterWords : words.values())
            count += letterWords.size();

        return count;
    }

    /**
     * Counts distinct popular words across all letters, not the sum of their stored counts.
     */
    public int getPopularWordsCount(){
        int count = 0;
        if(popular_words != null)
        for (HashMap<String, Long> letterWords : popular_words.values())
            count += letterWords.size();

        return count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads fields in the same order writeToParcel writes them; changing one order without the
     * other corrupts the result. The context stays null.
     */
    protected Dictionary(Parcel in) {
        words = (HashMap) in.readSerializable();
        popular_words = (HashMap) in.readSerializable();
        locale = in.readString();
        letters = new ArrayList<LETTER>();
        in.readList(letters,LETTER.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(words);
        dest.writeSerializable(popular_words);
        dest.writeString(locale);
        dest.writeList(letters);
    }

    /**
     * Required by Parcelable so that the platform can rebuild instances and arrays from a Parcel.
     */
    public static final Creator<Dictionary> CREATOR = new Creator<Dictionary>() {
        @Override
        public Dictionary createFromParcel(Parcel in) {
            return new Dictionary(in);
        }

        @Override
        public Dictionary[] newArray(int size) {
            return new Dictionary[size];
        }
    };
}
