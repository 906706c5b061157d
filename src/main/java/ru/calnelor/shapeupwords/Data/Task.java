/*
 * Holds one task: an id, a condition string, an optional string or integer value, done and key
 * flags, and two integer status fields, passed between Android components as a Parcelable. Every
 * constructor except the no-argument one sets whichever value the caller has and starts
 * statusInValue and ifStatus at -1. copy clones every field into a new instance. writeToParcel and
 * the Parcel constructor share a fixed field order and null encoding, and Lombok supplies equals,
 * hashCode and toString over all fields.
 */
package ru.calnelor.shapeupwords.Data;

import android.os.Parcel;
import android.os.Parcelable;

import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode
@ToString
public class Task implements Parcelable {

    private Integer id;

    private String condition;

    private String stringValue;

    private Integer integerValue;

    /**
     * No constructor sets this, so it stays null until setIsDone, copy or a Parcel read gives it a
     * value.
     */
    private Boolean isDone;

    public static final int USED = 1;

    public static final int LEFT = 2;

    public static final int DONE = 3;

    public static final int FAIL = -3;

    /**
     * Field-by-field copy; every field is an immutable wrapper or String, so the copy shares no
     * mutable state and setters on one instance leave the other unchanged.
     */
    public static Task copy(Task task) {
        Task newTask = new Task();
        newTask.id = task.id;
        newTask.condition = task.condition;
        newTask.stringValue = task.stringValue;
        newTask.integerValue = task.integerValue;
        newTask.isDone = task.isDone;
        newTask.isKey = task.isKey;
        newTask.statusInValue = task.statusInValue;
        newTask.ifStatus = task.ifStatus;
        return newTask;
    }

    private Boolean isKey;

    /**
     * Same isKey field as getIsKey and setIsKey below; both pairs read and write one value.
     */
    public Boolean getKey() {
        return isKey;
    }

    public void setKey(Boolean key) {
        isKey = key;
    }

    private Integer statusInValue;

    public Integer getStatusInValue() {
        return statusInValue;
    }

    public void setStatusInValue(Integer statusInValue) {
        this.statusInValue = statusInValue;
    }

    private Integer ifStatus;

    public Integer getIfStatus() {
        return ifStatus;
    }

    public void setIfStatus(Integer ifStatus) {
        this.ifStatus = ifStatus;
    }

    /**
     * Leaves every field null, including statusInValue and ifStatus, unlike the other
     * constructors, which set those to -1; copy uses this and fills each field itself.
     */
    public Task() {
    }

    /**
     * Passing a bare null as stringValue does not compile, because the Integer overload below also
     * matches; cast it to String or Integer.
     */
    public Task(Integer id, String condition, String stringValue, Boolean isKey) {
        this.id = id;
        this.condition = condition;
        this.stringValue = stringValue;
        this.isKey = isKey;
        this.statusInValue = this.ifStatus = -1;
    }

    public Task(Integer id, String condition, Integer integerValue, Boolean isKey) {
        this.id = id;
        this.condition = condition;
        this.integerValue = integerValue;
        this.isKey = isKey;
        this.statusInValue = this.ifStatus = -1;
    }

    public Task(Integer id, String condition) {
        this.id = id;
        this.condition = condition;
        this.statusInValue = this.ifStatus = -1;
    }

    public Task(Integer id, String condition, String stringValue) {
        this.id = id;
        this.condition = condition;
        this.stringValue = stringValue;
        this.statusInValue = this.ifStatus = -1;
    }

    public Task(Integer id, String condition, Integer integerValue) {
        this.id = id;
        this.condition = condition;
        this.integerValue = integerValue;
        this.statusInValue = this.ifStatus = -1;
    }

    /**
     * With a bare null third argument, the String, Integer and Boolean three-argument overloads
     * all match and the call is ambiguous; cast the null.
     */
    public Task(Integer id, String condition, Boolean isKey) {
        this.id = id;
        this.condition = condition;
        this.isKey = isKey;
        this.statusInValue = this.ifStatus = -1;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public String getStringValue() {
        return stringValue;
    }

    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }

    public Integer getIntegerValue() {
        return integerValue;
    }

    public void setIntegerValue(Integer integerValue) {
        this.integerValue = integerValue;
    }

    public Boolean getIsDone() {
        return isDone;
    }

    public void setIsDone(Boolean isDone) {
        this.isDone = isDone;
    }

    public Boolean getIsKey() {
        return isKey;
    }

    public void setIsKey(Boolean isKey) {
        this.isKey = isKey;
    }

    /**
     * Reads fields in the order writeToParcel writes them: id, condition, stringValue,
     * integerValue, isDone, isKey, statusInValue, ifStatus. Adding a field means adding it to both
     * methods at the same position.
     */
    protected Task(Parcel in) {
        if (in.readByte() == 0) {
            id = null;
        } else {
            id = in.readInt();
        }
        condition = in.readString();
        stringValue = in.readString();
        if (in.readByte() == 0) {
            integerValue = null;
        } else {
            integerValue = in.readInt();
        }
        // Booleans are stored as 0 = null, 1 = true, 2 = false
        byte tmpIsDone = in.readByte();
        isDone = tmpIsDone == 0 ? null : tmpIsDone == 1;
        byte tmpIsKey = in.readByte();
        isKey = tmpIsKey == 0 ? null : tmpIsKey == 1;
        // A default -1 status was written as presence byte 1 followed by -1, so it is restored as
        // -1 rather than null.
        if (in.readByte() == 0) {
            statusInValue = null;
        } else {
            statusInValue = in.readInt();
        }
        if (in.readByte() == 0) {
            ifStatus = null;
        } else {
            ifStatus = in.readInt();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(id);
        }
        dest.writeString(condition);
        dest.writeString(stringValue);
        if (integerValue == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(integerValue);
        }
        // Tri-state byte: null is 0, true is 1, false is 2; for example, isDone true writes 1 and
        // is read back as true.
        dest.writeByte((byte) (isDone == null ? 0 : isDone ? 1 : 2));
        dest.writeByte((byte) (isKey == null ? 0 : isKey ? 1 : 2));
        if (statusInValue == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(statusInValue);
        }
        if (ifStatus == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(ifStatus);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Task> CREATOR = new Creator<Task>() {
        @Override
        public Task createFromParcel(Parcel in) {
            return new Task(in);
        }

        @Override
        public Task[] newArray(int size) {
            return new Task[size];
        }
    };
}
