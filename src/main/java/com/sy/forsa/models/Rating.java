/*
 * Holds a named float rate and an optional int rateVal; the two-argument constructor leaves
 * rateVal at 0, and only rate can change afterwards, through setRate.
 */
package com.sy.forsa.models;

public class Rating {

    private String name;
    private float rate;
    private int rateVal;

    public Rating(String name, float rate) {
        this.name = name;
        this.rate = rate;
    }

    public Rating(String name, float rate, int rateVal) {
        this.name = name;
        this.rate = rate;
        this.rateVal = rateVal;
    }

    public String getName() {
        return name;
    }

    public float getRate() {
        return rate;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }

    public int getRateVal() {
        return rateVal;
    }
}
