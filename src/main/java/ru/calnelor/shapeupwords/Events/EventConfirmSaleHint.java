/*
 * Carries no data; the event's type alone is the message.
 */
package ru.calnelor.shapeupwords.Events;

public class EventConfirmSaleHint {

    public EventConfirmSaleHint() { }

}
