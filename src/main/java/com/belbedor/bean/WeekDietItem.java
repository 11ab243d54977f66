/*
 * Serializable pair of a day number and a diet count for that day, with plain accessors and no
 * validation of either int.
 */
package com.belbedor.bean;

import java.io.Serializable;

public class WeekDietItem implements Serializable {
	private static final long serialVersionUID = 5139500990206596128L;
	private int day;

    private int weekDietCount;

    public int getDay() {
        return day;
    }

    public int getWeekDietCount() {
        return weekDietCount;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setWeekDietCount(int weekDietCount) {
        this.weekDietCount = weekDietCount;
    }

}
