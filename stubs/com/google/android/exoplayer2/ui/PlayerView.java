// Stand-in for com.google.android.exoplayer2.ui.PlayerView (ExoPlayer 2, not served by Maven Central).
// A plain FrameLayout holding a SurfaceView that the set player draws its video into. The surface is
// sized from the video's aspect ratio and the resize mode: 0 fit, 1 fixed width, 2 fixed height,
// 3 fill (stretch), 4 zoom (cover and crop). No controls.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Sizes its own SurfaceView from the video's aspect ratio and has none of the controller, shutter,
 * artwork or subtitle views that the library's PlayerView adds.
 */
public class PlayerView extends FrameLayout {
    private static final int RESIZE_MODE_FIT = 0;
    private static final int RESIZE_MODE_FIXED_WIDTH = 1;
    private static final int RESIZE_MODE_FIXED_HEIGHT = 2;
    private static final int RESIZE_MODE_FILL = 3;
    private static final int RESIZE_MODE_ZOOM = 4;

    private final SurfaceView surfaceView;
    private final Output output = new Output();
    private SimpleExoPlayer player;
    private int resizeMode = RESIZE_MODE_FIT;
    private boolean surfaceReady;
    private float videoAspectRatio;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * XML attributes such as resize_mode are not read in this stub, unlike the library, so a
     * layout's resize mode stays fit until setResizeMode is called.
     */
    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(output);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    public void setPlayer(SimpleExoPlayer player) {
        if (this.player == player) {
            return;
        }
        if (this.player != null) {
            this.player.clearVideoOutput(output);
        }
        this.player = player;
        videoAspectRatio = 0f;
        if (player != null) {
            player.setVideoOutput(output);
        }
        requestLayout();
    }

    public int getResizeMode() {
        return resizeMode;
    }

    public void setResizeMode(int resizeMode) {
        if (this.resizeMode != resizeMode) {
            this.resizeMode = resizeMode;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (videoAspectRatio <= 0f || width == 0 || height == 0 || resizeMode == RESIZE_MODE_FILL) {
            return;
        }
        float viewAspectRatio = (float) width / height;
        int surfaceWidth = width;
        int surfaceHeight = height;
        switch (resizeMode) {
            case RESIZE_MODE_FIXED_WIDTH:
                surfaceHeight = Math.round(width / videoAspectRatio);
                break;
            case RESIZE_MODE_FIXED_HEIGHT:
                surfaceWidth = Math.round(height * videoAspectRatio);
                break;
            case RESIZE_MODE_ZOOM:
                if (videoAspectRatio > viewAspectRatio) {
                    surfaceWidth = Math.round(height * videoAspectRatio);
                } else {
                    surfaceHeight = Math.round(width / videoAspectRatio);
                }
                break;
            default: // fit
                if (videoAspectRatio > viewAspectRatio) {
                    surfaceHeight = Math.round(width / videoAspectRatio);
                } else {
                    surfaceWidth = Math.round(height * videoAspectRatio);
                }
                break;
        }
        surfaceView.measure(MeasureSpec.makeMeasureSpec(surfaceWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(surfaceHeight, MeasureSpec.EXACTLY));
        // a view that wraps its content is as tall as the fitted video
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) setMeasuredDimension(width, Math.min(height, surfaceHeight));
    }

    /** The link between the player and this view's surface. */
    private final class Output implements SimpleExoPlayer.VideoOutput, SurfaceHolder.Callback {
        @Override
        public SurfaceHolder getVideoSurfaceHolder() {
            return surfaceReady ? surfaceView.getHolder() : null;
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            float ratio = height == 0 ? 0f : (float) width / height;
            if (ratio != videoAspectRatio) {
                videoAspectRatio = ratio;
                requestLayout();
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            surfaceReady = true;
            if (player != null) {
                player.refreshVideoOutput(this);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            surfaceReady = false;
            if (player != null) {
                // Re-applied with no surface, so the player lets go of it before it goes away.
                player.refreshVideoOutput(this);
            }
        }
    }
}
