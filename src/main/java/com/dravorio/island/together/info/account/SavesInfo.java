/*
 * Holds one cloud save as fields that Gson maps to and from JSON: three maps keyed by board size,
 * eight int counters, and a session token and nickname. The map getters hand out the live maps, so
 * callers fill them in place rather than replace them. Each map starts empty, so a newly built
 * object never returns a null map. sessionToken and nickName have setters but no getters, so other
 * code only writes them, and they reach the JSON through serialization.
 */
package com.dravorio.island.together.info.account;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The "game_base_config" cloud save as Gson JSON: done levels by size ("6_9" to level numbers),
 * max and last level by size, and the counters of LandSettings.
 */
public class SavesInfo {
    /**
     * Keys are size strings such as "6_9". Each list holds the level numbers done at that size,
     * and nothing here stops a number being added twice.
     */
    private Map<String, ArrayList<Integer>> completeData = new HashMap<>();
    private Map<String, Integer> maxLevelsMap = new HashMap<>();
    /**
     * Per size, like maxLevelsMap, but holding the last level rather than the highest.
     */
    private Map<String, Integer> levelsMap = new HashMap<>();
    private int tipToolsNum;
    private int maxLevelsNum;
    private int nextToolsNum;
    private int hpNum;
    private int hpMaxNum;
    private int lastLevelType;
    private int layerToolsNum;
    private String sessionToken;
    private String nickName;

    public Map<String, ArrayList<Integer>> getCompleteData() {
        return completeData;
    }

    public Map<String, Integer> getMaxLevelsMap() {
        return maxLevelsMap;
    }

    public Map<String, Integer> getLevelsMap() {
        return levelsMap;
    }

    public int getTipToolsNum() {
        return tipToolsNum;
    }

    public void setTipToolsNum(int tipToolsNum) {
        this.tipToolsNum = tipToolsNum;
    }

    public int getMaxLevelsNum() {
        return maxLevelsNum;
    }

    public void setMaxLevelsNum(int maxLevelsNum) {
        this.maxLevelsNum = maxLevelsNum;
    }

    public int getNextToolsNum() {
        return nextToolsNum;
    }

    public void setNextToolsNum(int nextToolsNum) {
        this.nextToolsNum = nextToolsNum;
    }

    public int getHpNum() {
        return hpNum;
    }

    public void setHpNum(int hpNum) {
        this.hpNum = hpNum;
    }

    public int getHpMaxNum() {
        return hpMaxNum;
    }

    public void setHpMaxNum(int hpMaxNum) {
        this.hpMaxNum = hpMaxNum;
    }

    public int getLastLevelType() {
        return lastLevelType;
    }

    public void setLastLevelType(int lastLevelType) {
        this.lastLevelType = lastLevelType;
    }

    public int getLayerToolsNum() {
        return layerToolsNum;
    }

    public void setLayerToolsNum(int layerToolsNum) {
        this.layerToolsNum = layerToolsNum;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
