/*
 * Serializable per-day sleep entry holding a day number, a depth int and a sleep total in minutes.
 * The class only stores these values and checks none of them.
 */
package com.belbedor.bean;

import java.io.Serializable;

public class WeekSleepItem implements Serializable {

	private static final long serialVersionUID = 7110114424462752698L;
	private int day;

    private int depth;

    private int weekSleepMins;

    public int getDay() {
        return day;
    }

    public int getDepth() {
        return depth;
    }

    public int getWeekSleepMins() {
        return weekSleepMins;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }

    public void setWeekSleepMins(int weekSleepMins) {
        this.weekSleepMins = weekSleepMins;
    }

}
