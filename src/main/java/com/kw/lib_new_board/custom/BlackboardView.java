/*
 * Implements a shared drawing board: touch strokes are drawn on an offscreen bitmap and each
 * movement is sent out as a segment, while received text segments are parsed and painted onto the
 * same bitmap. Touch input builds penPath or eraserPath, onDraw shows the bitmap plus the path in
 * progress, and ACTION_UP commits the path into the bitmap. Outgoing coordinates are scaled to
 * 0..100000 of the view size, and toPixel scales incoming ones back to this view's pixels.
 */
package com.kw.lib_new_board.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.kw.lib_common.base.BaseApplication;
import com.kw.lib_common.settings.AppSettings;
import com.kw.lib_new_board.ColorRes;
import com.kw.lib_new_board.bean.BlackBoardDotBean;

import java.math.BigDecimal;
import java.util.List;

public class BlackboardView extends View {
    private int viewWidth;
    private int viewHeight;
    /**
     * Height-to-width ratio: setView_width and setView_width2 set viewHeight to viewWidth times
     * this, e.g. 1920 gives 1080.
     */
    private double WH = 0.5625;

    /* 笔类 */
    public Paint penPaint;
    public Paint eraserPaint;

    /**
     * Holds every committed stroke; canvas draws into it, and resetBitmap replaces both, wiping
     * the drawing.
     */
    Bitmap bitmap;
    Canvas canvas;
    private Path penPath;
    private Path eraserPath;
    /**
     * Picks the path and paint used by touch input and onDraw; drawDot switches it to match each
     * received segment.
     */
    private boolean isEraserMode;
    /* 定义手指开始触摸的坐标 */
    private float lastX;
    private float lastY;

    private DrawListener drawListener;
    private SendDataListener sendDataListener;

    private ReloadDataListener reloadDataListener;

    private boolean canDraw;

    private int penColor;

    /**
     * Reused outgoing segment: sendData passes this same instance every time, so a listener that
     * keeps the reference sees it overwritten on the next move.
     */
    BlackBoardDotBean dotBean = new BlackBoardDotBean();


    public int getView_width() {
        return viewWidth;
    }

    public interface DrawListener {
        void onDrawStart();
    }

    public interface SendDataListener {
        void sendData(BlackBoardDotBean blackBoardDotBean);
    }


    public interface ReloadDataListener {
        void onReloadData(BlackBoardDotBean blackBoardDotBean);
    }




    /**
     * The bitmap is sized with viewWidth taken from the screen height and viewHeight from the
     * screen width; later setView_width calls change the fields, but the bitmap keeps this size
     * until resetBitmap runs.
     */
    public BlackboardView(Context context, AttributeSet attrs) {
        super(context, attrs);

        viewWidth = AppSettings.Companion.getScreenHeight();
        viewHeight = AppSettings.Companion.getScreenWidth();

        // the computed ratio is not used; height is derived with WH
        BigDecimal.valueOf(viewHeight).divide(BigDecimal.valueOf(viewWidth), 4, BigDecimal.ROUND_HALF_UP).doubleValue();

        isEraserMode = false;
        bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        canvas = new Canvas();

        penPath = new Path();
        eraserPath = new Path();

        canvas.setBitmap(bitmap);

        penPaint = new Paint(Paint.DITHER_FLAG);
        penPaint.setColor(BaseApplication.Companion.getContext().getResources().getColor(ColorRes.penColor0));
        penPaint.setStyle(Paint.Style.STROKE);

        penPaint.setStrokeJoin(Paint.Join.ROUND); // 共接处的样式
        penPaint.setStrokeCap(Paint.Cap.ROUND);
        penPaint.setStrokeWidth(4);
        penPaint.setAntiAlias(true);
        penPaint.setDither(true);
        eraserPaint = new Paint(Paint.DITHER_FLAG);
        eraserPaint.setStyle(Paint.Style.STROKE);

        eraserPaint.setStrokeJoin(Paint.Join.ROUND); // 共接处的样式
        eraserPaint.setStrokeCap(Paint.Cap.ROUND);
        eraserPaint.setAntiAlias(true);
        eraserPaint.setDither(true);
        this.penColor = 0;
        reset(penColor, 4);

    }


    /**
     * Returns to pen mode and stores color and size in dotBean for outgoing segments; the paints
     * are not touched.
     */
    private void reset(int color, int lineSize) {
        isEraserMode = false;
        dotBean.setColor(color);
        dotBean.setLineSize(lineSize);
        dotBean.setEraser(isEraserMode);
    }

    private void sendData() {
        sendDataListener.sendData(dotBean);
    }

    /**
     * Clearing the xfermode lets the eraser path preview in eraserColor again.
     */
    private void setPaintColor(int color) {
        eraserPaint.setXfermode(null);

        switch (color) {
            case 0:
                penPaint.setColor(BaseApplication.Companion.getContext().getResources().getColor(ColorRes.penColor0));
                break;
            case 1:
                penPaint.setColor(BaseApplication.Companion.getContext().getResources().getColor(ColorRes.penColor1));
                break;
            case 2:
                penPaint.setColor(BaseApplication.Companion.getContext().getResources().getColor(ColorRes.penColor2));
                break;
            case 3:
                penPaint.setColor(BaseApplication.Companion.getContext().getResources().getColor(ColorRes.penColor3));
                break;
            case 4:
                penPaint.setColor(BaseApplication.Companion.getContext().getResources().getColor(ColorRes.penColor4));
                break;
            case 5:
                penPaint.setColor(BaseApplication.Companion.getContext().getResources().getColor(ColorRes.penColor5));
                break;
        }
    }

    /**
     * Parses "fx|fy|tx|ty|color|size" for a pen segment, or exactly five fields "fx|fy|tx|ty|size"
     * for an eraser segment, converting coordinates to this view's pixels. Example: fx 50000 with
     * viewWidth 1920 gives 960. Fewer than five fields throws ArrayIndexOutOfBoundsException; a
     * non-numeric field throws NumberFormatException.
     */
    public BlackBoardDotBean parseDot(String dotStr) {
        String[] dotFields = dotStr.split("\\|");
        BlackBoardDotBean dotBean = new BlackBoardDotBean();
        dotBean.setPointFX(toPixel(Float.parseFloat(dotFields[0]), viewWidth));
        dotBean.setPointFY(toPixel(Float.parseFloat(dotFields[1]), viewHeight));
        dotBean.setPointTX(toPixel(Float.parseFloat(dotFields[2]), viewWidth));
        dotBean.setPointTY(toPixel(Float.parseFloat(dotFields[3]), viewHeight));

        if (dotFields.length != 5) {
            dotBean.setColor(Integer.parseInt(dotFields[4]));
            dotBean.setLineSize(Integer.parseInt(dotFields[5]));
            dotBean.setEraser(false);
        } else { /* 橡皮 */
            dotBean.setLineSize(Integer.parseInt(dotFields[4]));
            dotBean.setEraser(true);
        }

        return dotBean;
    }

    /**
     * Truncates, e.g. 25000 of 1080 gives 270.
     */
    private int toPixel(float dot, float totalPixel) {
        int pixel = (int) (dot / 100000 * totalPixel);
        return pixel;
    }

    /**
     * Inverse of toPixel, e.g. 960 of 1920 gives 50000.
     */
    private int toDotCoord(float point, float point2) {
        int dot = (int) (point / point2 * 100000);
        return dot;
    }

    /**
     * Scales a size given per 800 units of width, truncated: 20 on a 1600 wide view gives 40. Only
     * eraser widths use this; pen widths stay raw pixels.
     */
    private int toLineSize(float lineSize, float p) {
        float dot = (int) (lineSize / 800 * p);
        return (int) dot;
    }

    //橡皮
    public void setEraserSize(int lineSize) {
        // Enters eraser mode with a width scaled by toLineSize, but records the unscaled size in
        // dotBean so each receiver scales it for its own width; dotBean's color is left as is.
        eraserPaint.setXfermode(null);
        isEraserMode = true;
        eraserPaint.setColor(BaseApplication.Companion.getContext().getResources().getColor(ColorRes.eraserColor));
        eraserPaint.setStrokeWidth(toLineSize(lineSize, viewWidth));

        dotBean.setLineSize(lineSize);
        dotBean.setEraser(isEraserMode);
    }

    public void resetBitmap() {
        bitmap = null;
        bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        canvas = new Canvas();
        canvas.setBitmap(bitmap);
        invalidate();
    }



    /**
     * Paints one received segment straight into the bitmap. reloadDataListener is called first,
     * while dotBean still holds the local settings, whenever color or size differ, so it must be
     * set then. Afterwards the local mode, color and size follow the received segment.
     */
    public void drawDot(BlackBoardDotBean blackBoardDotBean) {
        float fx = (float) blackBoardDotBean.getPointFX();
        float fy = (float) blackBoardDotBean.getPointFY();

        float tx = (float) blackBoardDotBean.getPointTX();
        float ty = (float) blackBoardDotBean.getPointTY();

        if(dotBean.getColor()!=blackBoardDotBean.getColor() || dotBean.getLineSize() != blackBoardDotBean.getLineSize())
            reloadDataListener.onReloadData(blackBoardDotBean);

        if (!blackBoardDotBean.isEraser()) {
            penPaint.setStrokeWidth(blackBoardDotBean.getLineSize());
            reset(blackBoardDotBean.getColor(), blackBoardDotBean.getLineSize());
            setPaintColor(blackBoardDotBean.getColor());
        } else {
            setEraserSize(blackBoardDotBean.getLineSize());
        }

        // penPath and eraserPath are shared with touch input, so a local path in progress is drawn
        // and cleared together with this segment.
        if (isEraserMode) {
            eraserPath.moveTo(fx, fy);
        } else {
            penPath.moveTo(fx, fy);
        }

        // With the control point equal to the start, quadTo draws a straight line.
        if (isEraserMode) {
            eraserPath.quadTo(fx, fy, tx, ty);
        } else {
            penPath.quadTo(fx, fy, tx, ty);
        }

        // CLEAR makes the eraser reset bitmap pixels to transparent instead of painting
        // eraserColor.
        if (isEraserMode) {
            eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawPath(eraserPath, eraserPaint);
            eraserPath.reset();
        } else {
            canvas.drawPath(penPath, penPaint);
            penPath.reset();
        }

        invalidate();
    }


    /**
     * A malformed entry throws from parseDot and stops the rest of the list.
     */
    public void drawDots(List<String> list) {
        for (int i = 0; i < list.size(); i++) {
            BlackBoardDotBean blackBoardDotBean = parseDot(list.get(i));

            drawDot(blackBoardDotBean);

        }
    }

    /**
     * Subtracts from the current width, so each call narrows the board again: 2340 minus 120 gives
     * width 2220 and height 1248 (1248.75 truncated).
     */
    public void setView_width(int systemUiBottomBarHeight) {
        this.viewWidth -= systemUiBottomBarHeight;
        this.viewHeight = (int) (this.viewWidth * WH);
    }

    public void setView_width2(int viewWidth) {
        this.viewWidth = viewWidth;
        this.viewHeight = (int) (viewWidth * WH);
    }

    public void setCanDraw(boolean canDraw) {
        this.canDraw = canDraw;
    }

    public void setDrawListner(DrawListener drawListner) {
        this.drawListener = drawListner;
    }

    public void setSendDataListner(SendDataListener sendDataListener) {
        this.sendDataListener = sendDataListener;
    }

    public void setReloadSetDataListner(ReloadDataListener reloadSetDataListner) {
        this.reloadDataListener = reloadSetDataListner;
    }

    /**
     * Does not leave eraser mode; only the pen paint and dotBean's color change.
     */
    public int setPenColor(int color) {
        penColor = color;
        dotBean.setColor(color);
        setPaintColor(penColor);
        return penColor;
    }

    /**
     * Returns to pen mode; the raw pixel width is also the line size sent out.
     */
    public void setPaintWidth(int paintWidth) {
        eraserPaint.setXfermode(null);
        isEraserMode = false;
        penPaint.setStrokeWidth(paintWidth);
        dotBean.setLineSize(paintWidth);
        dotBean.setEraser(isEraserMode);
    }


    /**
     * Drawing the current path over the bitmap shows a stroke before ACTION_UP commits it.
     */
    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        Paint paint = new Paint();
        canvas.drawBitmap(bitmap, 0, 0, paint);
        if (isEraserMode) {
            canvas.drawPath(eraserPath, eraserPaint);
        } else {
            canvas.drawPath(penPath, penPaint);
        }
        canvas.save();
    }

    /**
     * Events are consumed and the view redrawn even when canDraw is false; nothing is drawn or
     * sent then. drawListener and sendDataListener must be set while drawing is enabled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(); //获取手指触摸是产生的坐标
        float y = event.getY();
        if (canDraw) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    drawListener.onDrawStart();
                    if (isEraserMode) {
                        eraserPath.moveTo(x, y);
                    } else {
                        penPath.moveTo(x, y);
                    }
                    lastX = x;
                    lastY = y;

                    break;
                case MotionEvent.ACTION_MOVE:

                    // Moves under 3 pixels on both axes are skipped without updating lastX and
                    // lastY, so the next event still measures from the same point.
                    float dx = Math.abs(x - lastX);
                    float dy = Math.abs(y - lastY);

                    if (dx >= 3 || dy >= 3) {
                        // The path curves through the last point to the midpoint to smooth the
                        // stroke: last (100, 200) and x (110, 200) give control (100, 200) and end
                        // (105, 200).
                        float cX = (x + lastX) / 2;
                        float cY = (y + lastY) / 2;

                        if (isEraserMode) {
                            eraserPaint.setXfermode(null);
                            eraserPath.quadTo(lastX, lastY, cX, cY);
                        } else {
                            penPath.quadTo(lastX, lastY, cX, cY);
                        }

                        /*
                         * 如果滑动为不规则曲线，则可以理解成每一次从一个点到另外一个点 可以连接成一条线，所以最后结果画面是连续的
                         */
                        // send moving start coord
                        dotBean.setPointFX(toDotCoord(lastX, (float) viewWidth));
                        dotBean.setPointFY(toDotCoord(lastY, (float) viewHeight));
                        lastX = x; //将移动的x值赋给lastX，下次执行本方法时，上一次移动的x值就有值了
                        lastY = y;

                        // send end coord
                        dotBean.setPointTX(toDotCoord(lastX, (float) viewWidth));
                        dotBean.setPointTY(toDotCoord(lastY, (float) viewHeight));

                        // The sent segment runs straight from the previous point to this one, not
                        // to the midpoint: with viewWidth 2000 the example above sends x from 5000
                        // to 5500.
                        sendData();
                    }

                    break;
                case MotionEvent.ACTION_UP:
                    // On lift the whole path is committed into the bitmap, with CLEAR for the
                    // eraser, then reset for the next stroke.
                    if (isEraserMode) {
                        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                        canvas.drawPath(eraserPath, eraserPaint);
                        eraserPath.reset();
                    } else {
                        canvas.drawPath(penPath, penPaint);
                        penPath.reset();
                    }
                    break;
            }
        }
        invalidate();

        return true;
    }

}
