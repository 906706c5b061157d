/*
 * Holds the data for one level pack (ids, name, picture, a list of Level objects, an openStar
 * value and three nullable flags) and lets it cross Android component boundaries as a Parcelable.
 * Lombok @Data supplies the remaining accessors, equals, hashCode and toString. The opened flag
 * gets two hand-written accessor pairs over the same field. writeToParcel and the Parcel
 * constructor must read and write fields in exactly the same order, and CREATOR ties that
 * constructor to the framework.
 */
package ru.calnelor.shapeupwords.Data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import lombok.Data;

@Data
public class LevelPack implements Parcelable {

    private Integer id;

    private Integer idSpecial;

    private String name;

    private Integer picture;

    private List<Level> levels;

    private Integer openStar;

    private Boolean isPro;

    private Boolean isPayed;

    private Boolean isOpened;

    public void setIsOpened(Boolean isOpened) {
        this.isOpened = isOpened;
    }

    public Boolean getIsOpened() {
        return this.isOpened;
    }

    /**
     * Second accessor pair for the same isOpened field, so getOpened and getIsOpened always return
     * the same value.
     */
    public Boolean getOpened() {
        return isOpened;
    }

    public void setOpened(Boolean isOpened) {
        this.isOpened = isOpened;
    }

    /**
     * Leaves picture and isPayed null; they are only set through setters or the Parcel
     * constructor.
     */
    public LevelPack(Integer id, Integer idSpecial, String name, List<Level> levels, Integer openStar, Boolean isPro, Boolean isOpened) {
        this.id = id;
        this.idSpecial = idSpecial;
        this.name = name;
        this.levels = levels;
        this.openStar = openStar;
        this.isPro = isPro;
        this.isOpened = isOpened;
    }

    /**
     * Same as the seven-argument constructor, but a new pack starts closed, with isOpened false
     * rather than null.
     */
    public LevelPack(Integer id, Integer idSpecial, String name, List<Level> levels, Integer openStar, Boolean isPro) {
        this.id = id;
        this.idSpecial = idSpecial;
        this.name = name;
        this.levels = levels;
        this.openStar = openStar;
        this.isPro = isPro;
        this.isOpened = false;
    }

    /**
     * Mirrors writeToParcel step by step: each nullable Integer is a presence byte, followed by
     * the int only when that byte is nonzero.
     */
    protected LevelPack(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readInt();
        }
        if (in.readByte() == 0) {
            idSpecial = null;
        } else {
            idSpecial = in.readInt();
        }
        name = in.readString();
        if (in.readByte() == 0) {
            picture = null;
        } else {
            picture = in.readInt();
        }
        levels = in.createTypedArrayList(Level.CREATOR);
        if (in.readByte() == 0) {
            openStar = null;
        } else {
            openStar = in.readInt();
        }
        // Booleans are stored as 0 = null, 1 = true, 2 = false
        byte tmpIsPro = in.readByte();
        // For example, isPro false was written as 2, so tmpIsPro is neither 0 nor 1, which gives
        // false.
        isPro = tmpIsPro == 0 ? null : tmpIsPro == 1;
        byte tmpIsPayed = in.readByte();
        isPayed = tmpIsPayed == 0 ? null : tmpIsPayed == 1;
        byte tmpIsOpened = in.readByte();
        isOpened = tmpIsOpened == 0 ? null : tmpIsOpened == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(id);
        }
        if (idSpecial == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(idSpecial);
        }
        dest.writeString(name);
        if (picture == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(picture);
        }
        // Must stay between picture and openStar to match createTypedArrayList in the constructor;
        // moving it shifts every later read.
        dest.writeTypedList(levels);
        if (openStar == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(openStar);
        }
        dest.writeByte((byte) (isPro == null ? 0 : isPro ? 1 : 2));
        dest.writeByte((byte) (isPayed == null ? 0 : isPayed ? 1 : 2));
        dest.writeByte((byte) (isOpened == null ? 0 : isOpened ? 1 : 2));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LevelPack> CREATOR = new Creator<LevelPack>() {
        @Override
        public LevelPack createFromParcel(Parcel in) {
            return new LevelPack(in);
        }

        @Override
        public LevelPack[] newArray(int size) {
            return new LevelPack[size];
        }
    };
}
