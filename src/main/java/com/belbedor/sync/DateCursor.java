/*
 * Holds the year, month and day produced by DeviceDataManager.advanceDate, plus a reference back
 * to that manager.
 */
package com.belbedor.sync;

final class DateCursor {
    final DeviceDataManager owner;
    int year;
    int month;
    int day;

    public DateCursor(DeviceDataManager owner, int year, int month, int day) {
        super();
        this.owner = owner;
        this.year = year;
        this.month = month;
        this.day = day;
    }
}
