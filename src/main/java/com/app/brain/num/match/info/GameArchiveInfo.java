/*
 * Carries one saved board as plain fields with getters and setters and no logic of its own.
 * Callers fill it before saving and read it back after loading, so every field keeps whatever
 * value was last set, with no checks on range or consistency.
 */
package com.app.brain.num.match.info;

import java.util.ArrayList;
import java.util.List;

/**
 * A saved board: its cells, score, level, adds left, the day's target score, the hint on show and
 * the times it was made, saved and completed. name is the config it is saved under (the main game
 * or a calendar day). Written to and read from Paper.
 */
public class GameArchiveInfo {
    /**
     * Starts as an empty ArrayList, so a fresh archive has no cells rather than null. The setter
     * stores the list reference as given, and the getter returns that same list, so changes made
     * through it change the archive.
     */
    private List<GameInfo> gameInfoList = new ArrayList<>();
    private int score;
    /**
     * A new archive starts at level 1 with addNumber 4. Both change only through their setters.
     */
    private int level = 1;
    private int addNumber = 4;
    private int targetScore;
    private String name;
    private long createTime;
    private long updateTime;
    private long completeTime;
    private boolean complete;
    /**
     * complete and fail are independent flags, and nothing here stops both from being set.
     */
    private boolean fail;
    /**
     * Null until set. The array is stored and returned by reference, so a caller editing the
     * returned array edits the archive.
     */
    private int[] tipArray;
    private String scoreTipDate;

    public List<GameInfo> getGameInfoList() {
        return gameInfoList;
    }

    public void setGameInfoList(List<GameInfo> gameInfoList) {
        this.gameInfoList = gameInfoList;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getAddNumber() {
        return addNumber;
    }

    public void setAddNumber(int addNumber) {
        this.addNumber = addNumber;
    }

    public int getTargetScore() {
        return targetScore;
    }

    public void setTargetScore(int targetScore) {
        this.targetScore = targetScore;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public long getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(long completeTime) {
        this.completeTime = completeTime;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public boolean isFail() {
        return fail;
    }

    public void setFail(boolean fail) {
        this.fail = fail;
    }

    public int[] getTipArray() {
        return tipArray;
    }

    public void setTipArray(int[] tipArray) {
        this.tipArray = tipArray;
    }

    public String getScoreTipDate() {
        return scoreTipDate;
    }

    public void setScoreTipDate(String scoreTipDate) {
        this.scoreTipDate = scoreTipDate;
    }
}
