/*
 * Describes a level's goals and whether each was met. There are three optional numeric targets, an
 * optional string and a bonus-star flag, each paired with a nullable done flag. The three
 * constructors fill only the targets, only the done flags, or both, and leave the rest null.
 * Hand-written getDone_/setDone_ accessors reach the isDone fields without the "is" prefix,
 * alongside the accessors Lombok's @Data generates. As a Parcelable it writes ten fields in a
 * fixed order that the Parcel constructor reads back one for one.
 */
package ru.calnelor.shapeupwords.Data;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;

@Data
public class LevelCondition implements Parcelable {
    /**
     * These targets may each be null, and null survives the Parcel round trip as null rather than
     * zero.
     */
    private Integer condition_count_word;
    private Integer condition_time;
    private Integer condition_word_length;
    private String condition_do_not_match_case;
    private Boolean bonus_star;

    /**
     * Completion state for each target above, in the same order. Null means unset, which is
     * distinct from false, and the Parcel encoding keeps that distinction.
     */
    private Boolean isDone_condition_count_word;
    private Boolean isDone_condition_time;
    private Boolean isDone_condition_word_length;
    private Boolean isDone_condition_do_not_match_case;
    private Boolean isDone_bonus_star;

    /**
     * Builds a goal-only object; every isDone flag stays null until it is set.
     */
    public LevelCondition(Integer condition_count_word, Integer condition_time, Integer condition_word_length, String condition_do_not_match_case, Boolean bonus_star) {
        this.condition_count_word = condition_count_word;
        this.condition_time = condition_time;
        this.condition_word_length = condition_word_length;
        this.condition_do_not_match_case = condition_do_not_match_case;
        this.bonus_star = bonus_star;
    }

    /**
     * Builds a progress-only object whose targets stay null. A call with five bare null arguments
     * does not compile, because both five-argument constructors match it.
     */
    public LevelCondition(Boolean isDone_condition_count_word, Boolean isDone_condition_time, Boolean isDone_condition_word_length, Boolean isDone_condition_do_not_match_case, Boolean isDone_bonus_star) {
        this.isDone_condition_count_word = isDone_condition_count_word;
        this.isDone_condition_time = isDone_condition_time;
        this.isDone_condition_word_length = isDone_condition_word_length;
        this.isDone_condition_do_not_match_case = isDone_condition_do_not_match_case;
        this.isDone_bonus_star = isDone_bonus_star;
    }

    /**
     * Takes the five targets first and then the five done flags, in the same order as the fields.
     */
    public LevelCondition(Integer condition_count_word, Integer condition_time, Integer condition_word_length, String condition_do_not_match_case, Boolean bonus_star, Boolean isDone_condition_count_word, Boolean isDone_condition_time, Boolean isDone_condition_word_length, Boolean isDone_condition_do_not_match_case, Boolean isDone_bonus_star) {
        this.condition_count_word = condition_count_word;
        this.condition_time = condition_time;
        this.condition_word_length = condition_word_length;
        this.condition_do_not_match_case = condition_do_not_match_case;
        this.bonus_star = bonus_star;
        this.isDone_condition_count_word = isDone_condition_count_word;
        this.isDone_condition_time = isDone_condition_time;
        this.isDone_condition_word_length = isDone_condition_word_length;
        this.isDone_condition_do_not_match_case = isDone_condition_do_not_match_case;
        this.isDone_bonus_star = isDone_bonus_star;
    }

    /**
     * Returns null when the flag was never set, so callers that unbox it to boolean must check for
     * null first.
     */
    public Boolean getDone_condition_count_word() {
        return isDone_condition_count_word;
    }

    public void setDone_condition_count_word(Boolean isDone_condition_count_word) {
        this.isDone_condition_count_word = isDone_condition_count_word;
    }

    public Boolean getDone_condition_time() {
        return isDone_condition_time;
    }

    public void setDone_condition_time(Boolean isDone_condition_time) {
        this.isDone_condition_time = isDone_condition_time;
    }

    public Boolean getDone_condition_word_length() {
        return isDone_condition_word_length;
    }

    public void setDone_condition_word_length(Boolean isDone_condition_word_length) {
        this.isDone_condition_word_length = isDone_condition_word_length;
    }

    public Boolean getDone_condition_do_not_match_case() {
        return isDone_condition_do_not_match_case;
    }

    public void setDone_condition_do_not_match_case(Boolean isDone_condition_do_not_match_case) {
        this.isDone_condition_do_not_match_case = isDone_condition_do_not_match_case;
    }

    public Boolean getDone_bonus_star() {
        return isDone_bonus_star;
    }

    public void setDone_bonus_star(Boolean isDone_bonus_star) {
        this.isDone_bonus_star = isDone_bonus_star;
    }

    // ----------------------------------- PARCELABLE ---------------------------------------------

    protected LevelCondition(Parcel in) {
        // Reads the fields in exactly the order writeToParcel writes them. Adding or moving a
        // field on only one side shifts every later read.
        if (in.readByte() == 0) {
            condition_count_word = null;
        } else {
            condition_count_word = in.readInt();
        }
        if (in.readByte() == 0) {
            condition_time = null;
        } else {
            condition_time = in.readInt();
        }
        if (in.readByte() == 0) {
            condition_word_length = null;
        } else {
            condition_word_length = in.readInt();
        }
        condition_do_not_match_case = in.readString();
        // Boolean bytes decode as 0 to null, 1 to true and any other value to false; writeToParcel
        // uses 2 for false.
        byte tmpBonus_star = in.readByte();
        bonus_star = tmpBonus_star == 0 ? null : tmpBonus_star == 1;
        byte tmpIsDone_condition_count_word = in.readByte();
        isDone_condition_count_word = tmpIsDone_condition_count_word == 0 ? null : tmpIsDone_condition_count_word == 1;
        byte tmpIsDone_condition_time = in.readByte();
        isDone_condition_time = tmpIsDone_condition_time == 0 ? null : tmpIsDone_condition_time == 1;
        byte tmpIsDone_condition_word_length = in.readByte();
        isDone_condition_word_length = tmpIsDone_condition_word_length == 0 ? null : tmpIsDone_condition_word_length == 1;
        byte tmpIsDone_condition_do_not_match_case = in.readByte();
        isDone_condition_do_not_match_case = tmpIsDone_condition_do_not_match_case == 0 ? null : tmpIsDone_condition_do_not_match_case == 1;
        byte tmpIsDone_bonus_star = in.readByte();
        isDone_bonus_star = tmpIsDone_bonus_star == 0 ? null : tmpIsDone_bonus_star == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each Integer is written as a flag byte, then the int when present. For example,
        // condition_time 60 writes byte 1 followed by int 60, while null writes only byte 0.
        if (condition_count_word == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(condition_count_word);
        }
        if (condition_time == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(condition_time);
        }
        if (condition_word_length == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(condition_word_length);
        }
        // writeString handles null itself, so the string needs no presence byte.
        dest.writeString(condition_do_not_match_case);
        // For example, bonus_star true writes 1, false writes 2 and null writes 0; the same
        // mapping applies to the five done flags that follow.
        dest.writeByte((byte) (bonus_star == null ? 0 : bonus_star ? 1 : 2));
        dest.writeByte((byte) (isDone_condition_count_word == null ? 0 : isDone_condition_count_word ? 1 : 2));
        dest.writeByte((byte) (isDone_condition_time == null ? 0 : isDone_condition_time ? 1 : 2));
        dest.writeByte((byte) (isDone_condition_word_length == null ? 0 : isDone_condition_word_length ? 1 : 2));
        dest.writeByte((byte) (isDone_condition_do_not_match_case == null ? 0 : isDone_condition_do_not_match_case ? 1 : 2));
        dest.writeByte((byte) (isDone_bonus_star == null ? 0 : isDone_bonus_star ? 1 : 2));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android calls createFromParcel to rebuild a LevelCondition from a Parcel, and newArray to
     * allocate a typed array of the given size whose slots start as null.
     */
    public static final Creator<LevelCondition> CREATOR = new Creator<LevelCondition>() {
        @Override
        public LevelCondition createFromParcel(Parcel in) {
            return new LevelCondition(in);
        }

        @Override
        public LevelCondition[] newArray(int size) {
            return new LevelCondition[size];
        }
    };
}
