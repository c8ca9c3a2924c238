package com.app.config.abtest.info;

/**
 * A plan as the v2 history stored it: its position and its one value.
 */
public class ABValueInfoOld {
    public int position = -1;
    public String value;
}
