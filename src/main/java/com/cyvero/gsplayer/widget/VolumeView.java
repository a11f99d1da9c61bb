/*
 * Draws a vertical level bar: a rounded black background, a blue fill that rises from above a
 * bottom icon, and the icon, which can tilt by up to 5 degrees with the level. onSizeChanged
 * records the size and the fill's track length, onLayout then rebuilds the paints and rectangles
 * from the stored level, and setProgress moves only the fill's top edge. setMax needs a positive
 * value before setProgress has any effect, since the level is a fraction of max.
 */
package com.cyvero.gsplayer.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.cyvero.gsplayer.R;

public class VolumeView extends View {
    public Paint backgroundPaint;
    public RectF backgroundRect;
    /**
     * padding is also the background's corner radius, and padding + margin (33) sets the fill's
     * distance from the sides and top.
     */
    public int padding = 25;

    public Paint progressPaint;
    public RectF progressRect;
    public int barRadius = 12;

    public Bitmap iconBitmap;
    public Paint iconPaint;
    public Matrix iconMatrix;
    public float rotation;
    public boolean rotating;

    public int inset = 12;
    public int viewHeight = 0;
    public int viewWidth = 0;
    public int margin = 8;


    public float progress = 0f;
    public float max = 0f;
    public float trackLength = 0f;

    public VolumeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iconBitmap = null;
        rotation = 0f;
        rotating = true;
        iconMatrix = new Matrix();

        //get bitmap from xml defined resources
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.VolumeView, 0, 0);
        // Index 1 of the VolumeView styleable holds an optional icon drawable; -1 means none was
        // given and initDrawables falls back to ic_brightness.
        int id = array.getResourceId(1, -1);
        if (id != -1) {
            iconBitmap = BitmapFactory.decodeResource(getResources(), id);
        }

        // Index 0 turns icon rotation on; when absent it is false, replacing the true set above.
        rotating = array.getBoolean(0, false);
        array.recycle();

        initDrawables();
    }

    public final void initDrawables() {
        backgroundPaint = new Paint();
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(Color.BLACK);
        backgroundPaint.setAntiAlias(true);

        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setColor(Color.parseColor("#1976D2"));
        progressPaint.setAntiAlias(true);

        iconPaint = new Paint();
        iconPaint.setStyle(Paint.Style.FILL);
        iconPaint.setAntiAlias(true);

        //center icon in horizontal
        if (iconBitmap == null) {
            iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_brightness);
        }
        // During construction viewWidth and viewHeight are still 0; positions become right once
        // onLayout calls this again after onSizeChanged.
        float x = viewWidth / 2f - iconBitmap.getWidth() / 2f;
        float y = viewHeight - iconBitmap.getHeight() - padding;
        iconMatrix.setTranslate(x, y);

        // The top of the fill is derived from the current level, so it is kept across layouts.
        float top = padding + margin + trackLength - (max > 0 ? (progress / max) * trackLength : 0f);

        backgroundRect = new RectF(inset,
                inset,
                viewWidth - inset,
                viewHeight - inset);

        // progress bar
        progressRect = new RectF(padding + margin,
                top,
                viewWidth - padding - margin,
                viewHeight - padding - margin - iconBitmap.getHeight());
    }

    public void animateVisibility(boolean visible, long duration) {
        // The view becomes visible as a fade-in starts, so the rising alpha shows, and becomes
        // invisible only once a fade-out ends.
        if (visible) {
            animate().setInterpolator(new FastOutSlowInInterpolator())
                    .alpha(1)
                    .setDuration(duration)
                    .setStartDelay(0)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            setVisibility(VISIBLE);
                            super.onAnimationStart(animation);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                        }
                    }).start();
        } else {
            animate().setInterpolator(new FastOutSlowInInterpolator())
                    .alpha(0)
                    .setDuration(duration)
                    .setStartDelay(0)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            setVisibility(INVISIBLE);
                        }
                    }).start();
        }
    }

    public float getMax() {
        return max;
    }

    public float getProgress() {
        return progress;
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // background
        canvas.drawRoundRect(backgroundRect, padding, padding, backgroundPaint);
        // progress
        canvas.drawRoundRect(progressRect, barRadius, barRadius, progressPaint);
        // icon, rotated around its center when enabled
        if (rotating) {
            // The translation is reset before rotating, so each draw shows the current level angle.
            float centerX = viewWidth / 2f;
            // centerY is the icon's vertical middle, matching the translation set next, so the
            // tilt pivots on the icon's centre.
            float centerY = viewHeight - iconBitmap.getHeight() / 2f - padding;
            iconMatrix.setTranslate(centerX - iconBitmap.getWidth() / 2f,
                    viewHeight - iconBitmap.getHeight() - padding);
            iconMatrix.postRotate(rotation, centerX, centerY);
        }
        canvas.drawBitmap(iconBitmap, iconMatrix, iconPaint);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        initDrawables();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeight = h;
        viewWidth = w;
        // The track is the height less padding + margin at top and bottom and the icon height;
        // e.g. h 400 with a 48 px icon gives 400 - 66 - 48 = 286.
        trackLength = h - (padding + margin) * 2 - iconBitmap.getHeight();
    }

    /**
     * Reloads the icon from a drawable id and recentres it; the fill keeps its old bottom edge
     * until setProgress or the next layout.
     */
    public void setBitmapIcon(int bitmap1) {
        this.iconBitmap = BitmapFactory.decodeResource(getResources(), bitmap1);
        //center icon in horizontal
        float x = viewWidth / 2f - iconBitmap.getWidth() / 2f;
        float y = viewHeight - iconBitmap.getHeight() - padding;
        iconMatrix.setTranslate(x, y);

        invalidate();
    }

    public void setMax(float max) {
        this.max = max;
    }

    public void setProgress(float progress) {

        // The top moves from the track's bottom at progress 0 to its top at max; e.g. trackLength
        // 286, max 100, progress 50 gives 143 + 33 = 176.
        float y = trackLength - (progress / max) * trackLength;
        y = y + padding + margin;

        // Only tops strictly inside the track pass, so progress at or past 0 or max is dropped and
        // the old level stays; max 0 makes y infinite or NaN, which fails too.
        if (!(y > (padding + margin) && y < viewHeight - padding - margin - iconBitmap.getHeight())) {
            return;
        }

        this.progress = progress;
        // The icon's tilt grows with the level, reaching 5 degrees at max.
        this.rotation = (progress / max) * 5f;

        progressRect = new RectF(padding + margin,
                y,
                viewWidth - padding - margin,
                viewHeight - padding - margin - iconBitmap.getHeight());
        invalidate();
    }

    public void setRotate(boolean rotate) {
        this.rotating = rotate;
        invalidate();
    }


}
