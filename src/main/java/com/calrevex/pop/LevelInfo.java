/*
 * A plain mutable holder with a getter and setter for each of its five int fields; no setter
 * checks its value.
 */
package com.calrevex.pop;

/** One level of the list: its number, board size, difficulty and the stars saved for it. */
public class LevelInfo {
    private int level;
    private int colCount;
    private int rowCount;
    private int difficulty;
    /**
     * Zero until setStarNum is called, as for every field here.
     */
    private int starNum;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getColCount() {
        return colCount;
    }

    public void setColCount(int colCount) {
        this.colCount = colCount;
    }

    public int getRowCount() {
        return rowCount;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public int getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(int difficulty) {
        this.difficulty = difficulty;
    }

    public int getStarNum() {
        return starNum;
    }

    public void setStarNum(int starNum) {
        this.starNum = starNum;
    }
}
