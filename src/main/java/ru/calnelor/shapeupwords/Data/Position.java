package ru.calnelor.shapeupwords.Data;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.EqualsAndHashCode;

/**
 * A cell of the board or the letter panel by row and column. Two positions are equal when both
 * match, so a new Position finds a cell tagged with an equal one. Position(-1, -1) tags the trash.
 */
@EqualsAndHashCode
public class Position implements Parcelable {

    private Integer row;

    private Integer column;

    public Position(int row, int column) {
        this.row = row;
        this.column = column;
    }

    public Integer getRow() {
        return row;
    }

    public void setRow(Integer row) {
        this.row = row;
    }

    public Integer getColumn() {
        return column;
    }

    public void setColumn(Integer column) {
        this.column = column;
    }

    /**
     * Reads row and column in the order writeToParcel writes them.
     */
    protected Position(Parcel in) {
        row = in.readInt();
        column = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(row);
        dest.writeInt(column);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Position> CREATOR = new Creator<Position>() {
        @Override
        public Position createFromParcel(Parcel in) {
            return new Position(in);
        }

        @Override
        public Position[] newArray(int size) {
            return new Position[size];
        }
    };
}
