/*
 * Holds one level's data (pack and level ids, a word, a height value, a letter count, a task list
 * and a description) so it can be passed between Android components as a Parcelable. The Parcel
 * carries no field names, so writeToParcel and the Parcel constructor must handle the fields in
 * the same order and format. CREATOR is what Android calls to rebuild an instance from a Parcel.
 */
package ru.calnelor.shapeupwords.Data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class Level implements Parcelable {
    private Integer packId;
    private Integer id;
    private String levelWord;
    private Integer placeHeight;
    private Boolean isRight;
    private Integer countLetters;
    private List<Task> tasks = new ArrayList<>();
    private String description;

    public Level(Integer packId, Integer id, String levelWord, Integer placeHeight, Integer countLetters, List<Task> tasks, String description) {
        this.packId = packId;
        this.id = id;
        this.levelWord = levelWord;
        this.placeHeight = placeHeight;
        this.countLetters = countLetters;
        this.tasks = tasks;
        this.description = description;
    }

    /**
     * Leaves countLetters, description and isRight null and keeps tasks as the initial empty list.
     * The full constructor, by contrast, stores whatever list it is given, null included.
     */
    public Level(Integer packId, Integer id, String levelWord, Integer placeHeight) {
        this.packId = packId;
        this.id = id;
        this.levelWord = levelWord;
        this.placeHeight = placeHeight;
    }

    // ----------------------------------- PARCELABLE ---------------------------------------------

    protected Level(Parcel in) {
        // Each nullable Integer is read as a presence byte, where 0 means null, followed by the
        // int only when that byte is nonzero.
        if (in.readByte() == 0) {
            packId = null;
        } else {
            packId = in.readInt();
        }
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readInt();
        }
        levelWord = in.readString();
        if (in.readByte() == 0) {
            placeHeight = null;
        } else {
            placeHeight = in.readInt();
        }
        // The Boolean takes one byte: 0 gives null, 1 gives true and any other value gives false,
        // so the 2 written for false reads back as false.
        byte tmpIsRight = in.readByte();
        isRight = tmpIsRight == 0 ? null : tmpIsRight == 1;
        if (in.readByte() == 0) {
            countLetters = null;
        } else {
            countLetters = in.readInt();
        }
        // Uses Task.CREATOR to rebuild each element; a null list written by writeTypedList comes
        // back as null rather than empty.
        tasks = in.createTypedArrayList(Task.CREATOR);
        description = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (packId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(packId);
        }
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(id);
        }
        dest.writeString(levelWord);
        if (placeHeight == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(placeHeight);
        }
        // Tri-state encoding: null becomes 0, true becomes 1 and false becomes 2. The constructor
        // decodes it at the same position.
        dest.writeByte((byte) (isRight == null ? 0 : isRight ? 1 : 2));
        if (countLetters == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(countLetters);
        }
        dest.writeTypedList(tasks);
        dest.writeString(description);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Level> CREATOR = new Creator<Level>() {
        @Override
        public Level createFromParcel(Parcel in) {
            return new Level(in);
        }

        @Override
        public Level[] newArray(int size) {
            return new Level[size];
        }
    };
}
