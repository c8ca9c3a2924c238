package com.app.brain.num.match.info;

/**
 * One cell of the board: its digit, its place in reading order and its state (0 live, 1 selected,
 * 2 matched, 3 removed). An energy cell pays into the team ranking. The alphas and offsets only
 * drive the drawing. Saved with the board by Paper.
 */
public class GameInfo {
    private int num;
    private int index;
    private int state;
    private boolean energy;
    private float fillAlpha = 0f;
    private float numAlpha = 1f;
    private float offsetX;
    private float offsetY;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isEnergy() {
        return energy;
    }

    public void setEnergy(boolean energy) {
        this.energy = energy;
    }

    public float getFillAlpha() {
        return fillAlpha;
    }

    public void setFillAlpha(float fillAlpha) {
        this.fillAlpha = fillAlpha;
    }

    public float getNumAlpha() {
        return numAlpha;
    }

    public void setNumAlpha(float numAlpha) {
        this.numAlpha = numAlpha;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }
}
