/*
 * Serializable per-day sport entry that pairs a day number with consumed calories and a sport
 * count. Calories are an int, so fractional values cannot be held here.
 */
package com.belbedor.bean;

import java.io.Serializable;

public class WeekSportItem implements Serializable{
	/**
	 * Keep this value fixed so serialized instances stay readable after edits.
	 */
	private static final long serialVersionUID = 6149434702665335260L;

    private int day;

    private int weekConsumeCalories;

    private int weekSportCount;

    public int getDay() {
        return day;
    }

    public int getWeekConsumeCalories() {
        return weekConsumeCalories;
    }

    public int getWeekSportCount() {
        return weekSportCount;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setWeekConsumeCalories(int weekConsumeCalories) {
        this.weekConsumeCalories = weekConsumeCalories;
    }

    public void setWeekSportCount(int weekSportCount) {
        this.weekSportCount = weekSportCount;
    }

}
