// Stand-in for the unserved library CircularStatusView (com.devlomi.circularstatusview.CircularStatusView):
// a ring split into equal portions, each drawn in its own colour, starting at the top and going clockwise.
package com.devlomi.circularstatusview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;

public class CircularStatusView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final SparseIntArray portionColors = new SparseIntArray();
    private int portionsCount = 1;
    private int portionsColor = Color.GRAY;

    public CircularStatusView(Context context) {
        this(context, null);
    }

    public CircularStatusView(Context context, AttributeSet attrs) {
        // The layout's attributes are ignored in this stub, so a portions count, colour, width or
        // spacing set in XML has no effect. The count stays at 1 and the colour at gray until the
        // setters are called; the library reads these attributes.
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setPortionsCount(int portionsCount) {
        this.portionsCount = portionsCount;
        invalidate();
    }

    /** Gives every portion this colour, dropping the colours set for single portions. */
    public void setPortionsColor(int color) {
        portionsColor = color;
        portionColors.clear();
        invalidate();
    }

    public void setPortionColorForIndex(int index, int color) {
        portionColors.put(index, color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = paint.getStrokeWidth() / 2;
        oval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        float sweep = 360f / portionsCount;
        float gap = portionsCount > 1 ? sweep / 10 : 0;
        for (int i = 0; i < portionsCount; i++) {
            paint.setColor(portionColors.get(i, portionsColor));
            canvas.drawArc(oval, -90 + i * sweep + gap / 2, sweep - gap, false, paint);
        }
    }
}
