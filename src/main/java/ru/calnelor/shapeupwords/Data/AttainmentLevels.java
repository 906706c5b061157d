/*
 * Describes one level of an achievement: the level number, the count it needs, the bonus it gives
 * and whether it has been reached, tied to its achievement by attainmentId. It is a Parcelable so
 * that Attainment can write a list of these inside its own parcel. The Parcel constructor and
 * writeToParcel must keep the same field order: attainmentId, level, count, bonus, isGotten.
 */
package ru.calnelor.shapeupwords.Data;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.Data;

/**
 * Класс <p>AttainmentLevels</p> содержит информацию о уровне достижения
 */
@Data
public class AttainmentLevels implements Parcelable {
    private Integer attainmentId;
    private Integer level;
    private Integer count;
    private Integer bonus;
    /**
     * Not set by the public constructor, so it is null until it is set; null, true and false each
     * survive parceling as distinct values.
     */
    private Boolean isGotten;

    public AttainmentLevels(Integer attainmentId, Integer level, Integer count, Integer bonus) {
        this.attainmentId = attainmentId;
        this.level = level;
        this.count = count;
        this.bonus = bonus;
    }

    protected AttainmentLevels(Parcel in) {
        // Integers use the same presence-byte layout as Attainment: byte 0 means null with no int
        // after it, byte 1 is followed by the value.
        if (in.readByte() == 0) {
            attainmentId = null;
        } else {
            attainmentId = in.readInt();
        }
        if (in.readByte() == 0) {
            level = null;
        } else {
            level = in.readInt();
        }
        if (in.readByte() == 0) {
            count = null;
        } else {
            count = in.readInt();
        }
        if (in.readByte() == 0) {
            bonus = null;
        } else {
            bonus = in.readInt();
        }
        byte tmpIsGotten = in.readByte();
        // Decodes the three-state byte written below: 0 becomes null, 1 becomes true, and any
        // other value, 2 as written, becomes false.
        isGotten = tmpIsGotten == 0 ? null : tmpIsGotten == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (attainmentId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(attainmentId);
        }
        if (level == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(level);
        }
        if (count == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(count);
        }
        if (bonus == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(bonus);
        }
        // Encodes null as 0, true as 1 and false as 2, so a missing value is not read back as
        // false.
        dest.writeByte((byte) (isGotten == null ? 0 : isGotten ? 1 : 2));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AttainmentLevels> CREATOR = new Creator<AttainmentLevels>() {
        @Override
        public AttainmentLevels createFromParcel(Parcel in) {
            return new AttainmentLevels(in);
        }

        @Override
        public AttainmentLevels[] newArray(int size) {
            return new AttainmentLevels[size];
        }
    };
}
