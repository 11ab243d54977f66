/*
 * Returns 0.175 × stepLength / 100 × stepGoal / 200; e.g. stepLength 70 and stepGoal 10000 give
 * 6.125.
 */
package com.belbedor.device;

public final class ValueCalculator
{
    public static float computeValue(float stepGoal, float stepLength)
    {
        return 0.175F * stepLength / 100.0F * stepGoal / 200.0F;
    }
}
