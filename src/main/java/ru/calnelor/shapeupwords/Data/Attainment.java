/*
 * Holds one achievement with its id, progress count, current level and list of levels, and lets
 * Android pass it between components as a Parcelable. The Parcel constructor, reached through
 * CREATOR, reads the fields in exactly the order writeToParcel writes them: id, count,
 * currentAttainmentLevel, then the levels list. Each element of that list is written and rebuilt
 * by AttainmentLevels itself through its own CREATOR. Lombok's @Data supplies the accessors.
 */
package ru.calnelor.shapeupwords.Data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * Класс <p>Attainment</p> содержит информацию о достижении
 */
@Data
public class Attainment implements Parcelable {
    private Integer id;
    private Integer count;
    /**
     * Not set by the public constructor, so it stays null until it is assigned through its setter
     * or read back from a Parcel.
     */
    private Integer currentAttainmentLevel;
    /**
     * список уровней достижений
     */
    private List<AttainmentLevels> attainmentLevels = new ArrayList<>();

    public Attainment(Integer id, Integer count, List<AttainmentLevels> attainmentLevels) {
        this.id = id;
        this.count = count;
        this.attainmentLevels = attainmentLevels;
    }

    protected Attainment(Parcel in) {
        // Each nullable Integer is stored as a presence byte, 0 for null and 1 otherwise, followed
        // by the int only when present; for example, id 5 and count null give byte 1, int 5, then
        // byte 0.
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readInt();
        }
        if (in.readByte() == 0) {
            count = null;
        } else {
            count = in.readInt();
        }
        if (in.readByte() == 0) {
            currentAttainmentLevel = null;
        } else {
            currentAttainmentLevel = in.readInt();
        }
        attainmentLevels = in.createTypedArrayList(AttainmentLevels.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(id);
        }
        if (count == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(count);
        }
        if (currentAttainmentLevel == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(currentAttainmentLevel);
        }
        dest.writeTypedList(attainmentLevels);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Attainment> CREATOR = new Creator<Attainment>() {
        @Override
        public Attainment createFromParcel(Parcel in) {
            return new Attainment(in);
        }

        @Override
        public Attainment[] newArray(int size) {
            return new Attainment[size];
        }
    };
}
