/*
 * Holds one player's profile: an id, a name, an age, a creation date, a token and a set of
 * counters, including coins, keys, stars, hints, composed words, ad counts and not-found words.
 * The object can be built empty, built as a new profile with counters at zero, or rebuilt from an
 * Android Parcel. writeToParcel and the Parcel constructor must agree on the field order and the
 * null markers, because the CREATOR rebuilds a User from the bytes that writeToParcel produced.
 * Every other member is a plain getter or setter.
 */
package ru.calnelor.shapeupwords.Data;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class User implements Parcelable {

    /**
     * Any Integer field can be null; the parcel format keeps this by writing a presence byte
     * before each value.
     */
    private Integer id;
    /**
     * The empty-string default keeps username non-null after the no-arg constructor, but a parcel
     * or a setter can still make it null.
     */
    private String username = "";
    private Integer age;
    /**
     * Creation day as text of the form dd-MM-yyyy, set only by the constructors that take
     * arguments.
     */
    private String date;
    private Integer coins;
    private Integer keys;
    private Integer stars;
    private String token;
    private Integer apply_hints;
    private Integer composed_words;
    private Integer show_forced_ads;
    private Integer show_bonus_ads;
    private Integer not_found_words;


    /**
     * Leaves every field null except username (empty) and not_found_words (zero); callers fill in
     * the rest through the setters.
     */
    public User() {
        not_found_words = 0;
    }

    /**
     * Starts a fresh profile: every counter is zero, the date is today and the token stays null.
     */
    public User(int id, String username, int age) {
        not_found_words = 0;
        this.id = id;
        this.username = username;
        this.age = age;
        // Locale.ROOT makes the output independent of the device's default locale.
        date = new SimpleDateFormat("dd-MM-yyyy", Locale.ROOT).format(new Date());
        coins = 0;
        keys = 0;
        stars = 0;
        apply_hints = 0;
        composed_words = 0;
        show_forced_ads = 0;
        show_bonus_ads = 0;
        not_found_words = 0;
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them; if the two drift apart, every
     * later field is read from the wrong bytes. For example, a null id was written as the single
     * byte 0, so readInt is skipped, and an id of 7 was written as 1 followed by 7.
     */
    protected User(Parcel in) {
        not_found_words = 0;
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readInt();
        }
        username = in.readString();
        if (in.readByte() == 0) {
            age = null;
        } else {
            age = in.readInt();
        }
        if (in.readByte() == 0) {
            coins = null;
        } else {
            coins = in.readInt();
        }
        if (in.readByte() == 0) {
            keys = null;
        } else {
            keys = in.readInt();
        }
        if (in.readByte() == 0) {
            stars = null;
        } else {
            stars = in.readInt();
        }
        // date and token come between stars and apply_hints in the stream, as writeToParcel writes them.
        date = in.readString();
        token = in.readString();
        if (in.readByte() == 0) {
            apply_hints = null;
        } else {
            apply_hints = in.readInt();
        }
        if (in.readByte() == 0) {
            composed_words = null;
        } else {
            composed_words = in.readInt();
        }
        if (in.readByte() == 0) {
            show_forced_ads = null;
        } else {
            show_forced_ads = in.readInt();
        }
        if (in.readByte() == 0) {
            show_bonus_ads = null;
        } else {
            show_bonus_ads = in.readInt();
        }
        // This read replaces the zero set at the top, so a parcel that carried a null count yields
        // null here.
        if (in.readByte() == 0) {
            not_found_words = null;
        } else {
            not_found_words = in.readInt();
        }
    }

    /**
     * Same as the three-argument constructor, but coins, keys and stars come from the caller and
     * are stored as given, null included; the other counters start at zero.
     */
    public User(Integer id, String username, Integer age, Integer coins, Integer keys, Integer stars) {
        not_found_words = 0;
        this.id = id;
        this.username = username;
        this.age = age;
        this.date = new SimpleDateFormat("dd-MM-yyyy", Locale.ROOT).format(new Date());
        this.coins = coins;
        this.keys = keys;
        this.stars = stars;
        apply_hints = 0;
        composed_words = 0;
        show_forced_ads = 0;
        show_bonus_ads = 0;
        not_found_words = 0;
    }

    /**
     * Android finds this static field to rebuild users from a Parcel; createFromParcel hands the
     * work to the Parcel constructor.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    /**
     * Each Integer is written as a presence byte (0 for null, 1 otherwise), followed by the int
     * only when it is present; Strings are written directly, because writeString accepts null.
     * This order defines the format that User(Parcel) reads.
     */
    public void writeToParcel(Parcel dest, int flags) {
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(id);
        }
        dest.writeString(username);
        if (age == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(age);
        }
        if (coins == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(coins);
        }
        if (keys == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(keys);
        }
        if (stars == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(stars);
        }
        dest.writeString(date);
        dest.writeString(token);
        if (apply_hints == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(apply_hints);
        }
        if (composed_words == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(composed_words);
        }
        if (show_forced_ads == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(show_forced_ads);
        }
        if (show_bonus_ads == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(show_bonus_ads);
        }
        if (not_found_words == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(not_found_words);
        }
    }

    /**
     * No file descriptors are written, so there are no content flags to report.
     */
    public int describeContents() {
        return 0;
    }


    /**
     * The accessors below store and return fields unchanged and with no checks; any counter can be
     * null, so callers must check it before unboxing.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public Integer getCoins() {
        return coins;
    }

    public void setCoins(Integer coins) {
        this.coins = coins;
    }

    public Integer getKeys() {
        return keys;
    }

    public void setKeys(Integer keys) {
        this.keys = keys;
    }

    public Integer getStars() {
        return stars;
    }

    public void setStars(Integer stars) {
        this.stars = stars;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Integer getApplyHints() {
        return apply_hints;
    }

    public void setApplyHints(Integer apply_hints) {
        this.apply_hints = apply_hints;
    }

    public Integer getComposedWords() {
        return composed_words;
    }

    public void setComposedWords(Integer composed_words) {
        this.composed_words = composed_words;
    }

    public Integer getShowForcedAds() {
        return show_forced_ads;
    }

    public void setShowForcedAds(Integer show_forced_ads) {
        this.show_forced_ads = show_forced_ads;
    }

    public Integer getShowBonusAds() {
        return show_bonus_ads;
    }

    public void setShowBonusAds(Integer show_bonus_ads) {
        this.show_bonus_ads = show_bonus_ads;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public Integer getNotFoundWords() {
        return not_found_words;
    }

    public void setNotFoundWords(Integer not_found_words) {
        this.not_found_words = not_found_words;
    }

}
