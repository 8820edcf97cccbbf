/*
 * Draws a theme divider between RecyclerView items, either under each row or to the right of each
 * column. getItemOffsets reserves a gap the size of the divider's intrinsic height or width.
 * onDrawOver then paints the divider into that gap after the children are drawn.
 */
package quamerio.biomagzine.com.k11dkGoelSol2019.Adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    public static final int HORIZONTAL_LIST = 0;
    public static final int VERTICAL_LIST = 1;
    /**
     * Looks up the theme's android:listDivider drawable.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    private Drawable mDivider;
    private int mOrientation;

    public DividerItemDecoration(Context context, int orientation) {
        TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        this.mDivider = styledAttributes.getDrawable(0);
        // The TypedArray is returned to its pool once the drawable has been read.
        styledAttributes.recycle();
        setOrientation(orientation);
    }

    public void setOrientation(int orientation) {
        if (orientation == HORIZONTAL_LIST || orientation == VERTICAL_LIST) {
            this.mOrientation = orientation;
            return;
        }
        // Any value other than 0 or 1 throws, so the else branch in onDrawOver always means
        // horizontal.
        throw new IllegalArgumentException("invalid orientation");
    }
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (this.mOrientation == VERTICAL_LIST) {
            drawVertical(canvas, parent);
        } else {
            drawHorizontal(canvas, parent);
    }
    }

    public void drawVertical(Canvas canvas, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            // The divider starts just below the child's bottom margin. For example, a bottom of
            // 200, a margin of 8 and a 2 px divider give bounds from 208 to 210 across the padded
            // width.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            this.mDivider.setBounds(left, top, right, this.mDivider.getIntrinsicHeight() + top);
            this.mDivider.draw(canvas);
        }
    }

    public void drawHorizontal(Canvas canvas, RecyclerView parent) {
        int top = parent.getPaddingTop();
        int bottom = parent.getHeight() - parent.getPaddingBottom();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            // Mirrors drawVertical along the x axis, bounded by the top and bottom padding.
            int left = child.getRight() + ((RecyclerView.LayoutParams) child.getLayoutParams()).rightMargin;
            this.mDivider.setBounds(left, top, this.mDivider.getIntrinsicWidth() + left, bottom);
            this.mDivider.draw(canvas);
        }
    }

    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (this.mOrientation == VERTICAL_LIST) {
            // Only the bottom side is offset, so every row, including the last, gets a gap as tall
            // as the divider.
            outRect.set(0, 0, 0, this.mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, this.mDivider.getIntrinsicWidth(), 0);
    }
}
}
