/*
 * Holds one segment of a board stroke: a from point, a to point, a color index, a line size and an
 * eraser flag. BlackboardView fills the points either in view pixels (parseDot) or in 0..100000
 * units of the view size (touch input it sends out), so the unit depends on who built the bean.
 */
package com.kw.lib_new_board.bean;

public class BlackBoardDotBean {

    /**
     * from x
     */
    private  int pointFX;
    /**
     * from y
     */
    private  int pointFY;

    /**
     * to x
     */
    private  int pointTX;
    /**
     * to y
     */
    private  int pointTY;
    /**
     * Color index; BlackboardView maps 0 to 5 to pen colors and leaves the paint unchanged for any
     * other value.
     */
    private int color;
    /**
     * pen line size
     */
    private int lineSize;
    private  boolean isEraser;

    public int getColor() {
        return color;
    }

    public int getLineSize() {
        return lineSize;
    }

    public int getPointFX() {
        return pointFX;
    }

    public int getPointFY() {
        return pointFY;
    }

    public int getPointTX() {
        return pointTX;
    }

    public int getPointTY() {
        return pointTY;
    }

    public boolean isEraser() {
        return isEraser;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setEraser(boolean eraser) {
        isEraser = eraser;
    }

    public void setLineSize(int lineSize) {
        this.lineSize = lineSize;
    }

    public void setPointFX(int pointFX) {
        this.pointFX = pointFX;
    }

    public void setPointFY(int pointFY) {
        this.pointFY = pointFY;
    }

    public void setPointTX(int pointTX) {
        this.pointTX = pointTX;
    }

    public void setPointTY(int pointTY) {
        this.pointTY = pointTY;
    }
}
