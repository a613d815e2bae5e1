// Stand-in for the unserved library AndroidTagView (co.lujun.androidtagview.TagView): one tag, a
// TextView drawn on a rounded fill, with an optional cross at its right end. Its container
// (TagContainerLayout) passes its taps to TagView.OnTagClickListener.
package co.lujun.androidtagview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.TextView;

public class TagView extends TextView {

    public interface OnTagClickListener {
        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        void onTagCrossClick(int position);

        void onSelectedTagDrag(int position, String text);
    }

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF fill = new RectF();
    private final float density;
    private final int crossArea;
    private int horizontalPadding;
    private boolean enableCross;
    private float lastDownX = -1;

    public TagView(Context context, String text, boolean enableCross) {
        super(context);
        density = getResources().getDisplayMetrics().density;
        crossArea = (int) (20 * density);
        horizontalPadding = (int) (10 * density);
        this.enableCross = enableCross;
        setText(text);
        setSingleLine(true);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setTextColor(Color.DKGRAY);
        backgroundPaint.setColor(Color.rgb(0xE6, 0xE6, 0xE6));
        crossPaint.setColor(Color.DKGRAY);
        crossPaint.setStrokeWidth(1.5f * density);
        crossPaint.setStrokeCap(Paint.Cap.ROUND);
        updatePadding();
    }

    public void setTagBackgroundColor(int color) {
        backgroundPaint.setColor(color);
        invalidate();
    }

    public void setTagTextColor(int color) {
        setTextColor(color);
        crossPaint.setColor(color);
        invalidate();
    }

    public void setEnableCross(boolean enableCross) {
        this.enableCross = enableCross;
        updatePadding();
    }

    public void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
        updatePadding();
    }

    /** True when the touch that led to the current click went down on the cross. */
    boolean isCrossTouched() {
        return enableCross && lastDownX >= getWidth() - horizontalPadding / 2 - crossArea;
    }

    private void updatePadding() {
        int vertical = (int) (6 * density);
        setPadding(horizontalPadding, vertical,
                enableCross ? horizontalPadding / 2 + crossArea : horizontalPadding, vertical);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastDownX = event.getX();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        lastDownX = -1;
        return handled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Inset a little so a background set with setBackground (e.g. a border) still shows.
        float inset = density;
        fill.set(inset, inset, getWidth() - inset, getHeight() - inset);
        float radius = fill.height() / 2;
        canvas.drawRoundRect(fill, radius, radius, backgroundPaint);
        super.onDraw(canvas);
        if (enableCross) {
            float size = 4 * density;
            float cx = getWidth() - horizontalPadding / 2f - crossArea / 2f;
            float cy = getHeight() / 2f;
            canvas.drawLine(cx - size, cy - size, cx + size, cy + size, crossPaint);
            canvas.drawLine(cx - size, cy + size, cx + size, cy - size, crossPaint);
        }
    }
}
