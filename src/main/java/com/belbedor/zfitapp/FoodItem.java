/*
 * Holds one food entry's name and calorie count for the category lists. CategoryResultListener
 * returns both fields to the calling screen.
 */
package com.belbedor.zfitapp;

public final class FoodItem {
    final CategoryActivity owner;
    String food;
    int calories;

    public FoodItem(CategoryActivity owner, String food, int calories) {
        this.owner = owner;
        this.food = food;
        this.calories = calories;
    }

    public final String getFood() {
        return this.food;
    }
}
