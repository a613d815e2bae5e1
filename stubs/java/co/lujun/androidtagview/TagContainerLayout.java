// Stand-in for the unserved library AndroidTagView (co.lujun.androidtagview.TagContainerLayout): holds
// a list of tags as TagView children, laid out in wrapping rows, and passes taps on them to a
// TagView.OnTagClickListener (tap -> onTagClick, long press -> onTagLongClick, tap on the cross ->
// onTagCrossClick). Tags carry a cross when the layout sets the boolean attribute
// container_enable_cross to true (declared in res/values/attrs.xml).
package co.lujun.androidtagview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class TagContainerLayout extends ViewGroup {

    private final int spacing;
    private boolean enableCross;
    private int gravity = Gravity.LEFT;
    private TagView.OnTagClickListener onTagClickListener;

    public TagContainerLayout(Context context) {
        this(context, null);
    }

    public TagContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (6 * getResources().getDisplayMetrics().density);
        // Only container_enable_cross is read in this stub, and the spacing is fixed at 6 dp. The
        // library reads its other container and tag attributes (colours, sizes, spacing and so on)
        // from the layout; here they are ignored.
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("container_enable_cross".equals(attrs.getAttributeName(i))) {
                    enableCross = attrs.getAttributeBooleanValue(i, false);
                }
            }
        }
    }

    public void setTags(List<String> tags) {
        removeAllTags();
        for (String tag : tags) {
            addTag(tag);
        }
    }

    public List<String> getTags() {
        List<String> tags = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            tags.add(getTagText(i));
        }
        return tags;
    }

    public String getTagText(int position) {
        return getTagView(position).getText().toString();
    }

    public TagView getTagView(int position) {
        return (TagView) getChildAt(position);
    }

    public void addTag(String text) {
        addTag(text, getChildCount());
    }

    public void addTag(String text, int position) {
        TagView tagView = new TagView(getContext(), text, enableCross);
        tagView.setOnClickListener(this::onTagClicked);
        tagView.setOnLongClickListener(this::onTagLongClicked);
        addView(tagView, position);
    }

    public void removeTag(int position) {
        removeViewAt(position);
    }

    public void removeAllTags() {
        removeAllViews();
    }

    /** Gravity.RIGHT (or END) fills each row from the right edge, Gravity.CENTER centres each row. */
    public void setGravity(int gravity) {
        this.gravity = gravity;
        requestLayout();
    }

    public void setOnTagClickListener(TagView.OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    private void onTagClicked(View view) {
        if (onTagClickListener == null) {
            return;
        }
        TagView tagView = (TagView) view;
        int position = indexOfChild(tagView);
        if (tagView.isCrossTouched()) {
            onTagClickListener.onTagCrossClick(position);
        } else {
            onTagClickListener.onTagClick(position, tagView.getText().toString());
        }
    }

    private boolean onTagLongClicked(View view) {
        if (onTagClickListener == null) {
            return false;
        }
        TagView tagView = (TagView) view;
        onTagClickListener.onTagLongClick(indexOfChild(tagView), tagView.getText().toString());
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        int available = maxWidth - getPaddingLeft() - getPaddingRight();
        int childWidthSpec = widthMode == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(Math.max(0, available), MeasureSpec.AT_MOST);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);

        int rowWidth = 0;
        int rowHeight = 0;
        int widest = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.measure(childWidthSpec, childHeightSpec);
            int w = child.getMeasuredWidth();
            if (rowWidth > 0 && rowWidth + spacing + w > available) {
                widest = Math.max(widest, rowWidth);
                height += rowHeight + spacing;
                rowWidth = 0;
                rowHeight = 0;
            }
            rowWidth += (rowWidth > 0 ? spacing : 0) + w;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        widest = Math.max(widest, rowWidth);
        height += rowHeight;

        setMeasuredDimension(
                resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int available = r - l - getPaddingLeft() - getPaddingRight();
        int top = getPaddingTop();
        List<View> row = new ArrayList<>();
        int rowWidth = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            if (rowWidth > 0 && rowWidth + spacing + w > available) {
                layoutRow(row, rowWidth, available, top);
                top += rowHeight + spacing;
                row.clear();
                rowWidth = 0;
                rowHeight = 0;
            }
            row.add(child);
            rowWidth += (rowWidth > 0 ? spacing : 0) + w;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        layoutRow(row, rowWidth, available, top);
    }

    private void layoutRow(List<View> row, int rowWidth, int available, int top) {
        int horizontal = Gravity.getAbsoluteGravity(gravity, getLayoutDirection())
                & Gravity.HORIZONTAL_GRAVITY_MASK;
        boolean fromRight = horizontal == Gravity.RIGHT;
        int x = getPaddingLeft();
        if (fromRight) {
            x = getPaddingLeft() + available;
        } else if (horizontal == Gravity.CENTER_HORIZONTAL) {
            x += (available - rowWidth) / 2;
        }
        for (View child : row) {
            int w = child.getMeasuredWidth();
            if (fromRight) {
                child.layout(x - w, top, x, top + child.getMeasuredHeight());
                x -= w + spacing;
            } else {
                child.layout(x, top, x + w, top + child.getMeasuredHeight());
                x += w + spacing;
            }
        }
    }
}
