// Stand-in for the scratch card library's layout, which the registry does not serve; written
// from the game's calls.
package in.codeshuffle.scratchcardlayout.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import in.codeshuffle.scratchcardlayout.listener.ScratchListener;

/**
 * A card that covers its children with a grey layer which the finger scratches away. The
 * scratched share is counted on a grid of GRID x GRID cells; once COMPLETE_PERCENT of them are
 * scratched the whole cover goes and the listener hears that the card is complete.
 */
public class ScratchCardLayout extends FrameLayout {

    private static final int COVER_COLOR = Color.rgb(176, 176, 176);
    private static final float BRUSH_WIDTH_DP = 40f;
    private static final int GRID = 20;
    private static final int COMPLETE_PERCENT = 70;

    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final boolean[] scratched = new boolean[GRID * GRID];
    private final float brushWidth;
    private int scratchedCells;
    private int percent;
    private boolean started;
    private float lastX, lastY;
    private ScratchListener scratchListener;

    public ScratchCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        brushWidth = BRUSH_WIDTH_DP * context.getResources().getDisplayMetrics().density;
        clearPaint.setStyle(Paint.Style.STROKE);
        clearPaint.setStrokeWidth(brushWidth);
        clearPaint.setStrokeCap(Paint.Cap.ROUND);
        clearPaint.setStrokeJoin(Paint.Join.ROUND);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void setScratchListener(ScratchListener scratchListener) {
        this.scratchListener = scratchListener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (complete()) return;
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawColor(COVER_COLOR);
        canvas.drawPath(path, clearPaint);
        canvas.restoreToCount(layer);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While covered, every touch scratches rather than reaching the children.
        return !complete();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (complete()) return super.onTouchEvent(ev);
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                if (!started) {
                    started = true;
                    if (scratchListener != null) scratchListener.onScratchStarted();
                }
                path.moveTo(x, y);
                path.lineTo(x, y);
                scratchAlong(x, y, x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                scratchAlong(lastX, lastY, x, y);
                break;
            default:
                return true;
        }
        lastX = x;
        lastY = y;
        invalidate();
        report();
        return true;
    }

    /**
     * Marks the grid cells whose centres the brush passes over from (x0, y0) to (x1, y1).
     */
    private void scratchAlong(float x0, float y0, float x1, float y1) {
        float step = brushWidth / 4;
        int steps = Math.max(1, (int) Math.ceil(Math.hypot(x1 - x0, y1 - y0) / step));
        for (int s = 0; s <= steps; s++) {
            scratchAt(x0 + (x1 - x0) * s / steps, y0 + (y1 - y0) * s / steps);
        }
    }

    private void scratchAt(float x, float y) {
        if (getWidth() == 0 || getHeight() == 0) return;
        float cellWidth = (float) getWidth() / GRID;
        float cellHeight = (float) getHeight() / GRID;
        float radius = brushWidth / 2;
        for (int row = 0; row < GRID; row++) {
            for (int column = 0; column < GRID; column++) {
                float dx = (column + 0.5f) * cellWidth - x;
                float dy = (row + 0.5f) * cellHeight - y;
                if (!scratched[row * GRID + column] && dx * dx + dy * dy <= radius * radius) {
                    scratched[row * GRID + column] = true;
                    scratchedCells++;
                }
            }
        }
    }

    private boolean complete() {
        return percent >= COMPLETE_PERCENT;
    }

    private void report() {
        int newPercent = scratchedCells * 100 / (GRID * GRID);
        if (newPercent == percent) return;
        percent = newPercent;
        if (scratchListener != null) scratchListener.onScratchProgress(this, percent);
        if (complete()) {
            invalidate();
            if (scratchListener != null) scratchListener.onScratchComplete();
        }
    }
}
