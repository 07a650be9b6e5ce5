/*
 * Pairs a row's display text with an integer position, as plain public fields with no checks.
 */
package com.tormedex.activity.test;

/**
 * A row of the app list: its text and its index into the installed packages.
 */
public class PostionValue {
    public int position;
    public String showStr;

    public PostionValue(int position, String showStr) {
        this.position = position;
        this.showStr = showStr;
    }
}
