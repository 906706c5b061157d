/*
 * Carries no data; receiving this type is the whole signal.
 */
package ru.calnelor.shapeupwords.Events;

public class EventRestart {

    public EventRestart() { }

}
