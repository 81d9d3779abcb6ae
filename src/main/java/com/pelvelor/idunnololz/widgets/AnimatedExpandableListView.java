/*
 * An ExpandableListView that can be made to measure at the full height of all its rows. It also
 * offers expand and collapse entry points and an adapter base whose child methods are final and
 * forward to abstract getReal* methods. The fullHeight flag, set through setDummyListview, changes
 * only the height spec that onMeasure passes on.
 */
package com.pelvelor.idunnololz.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

public class AnimatedExpandableListView extends ExpandableListView {

    /**
     * This is off by default, so the list measures like a plain ExpandableListView until
     * setDummyListview is called on it.
     */
    boolean fullHeight = false;

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // The given list shows all its rows at full height, so that the screen around it scrolls them
    public void setDummyListview(Context context, AnimatedExpandableListView listview) {
        listview.fullHeight = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge size makes the list measure every row and report their total height.
        // Shifting right by two keeps the size inside the bits MeasureSpec leaves for it, because
        // the mode sits in the top bits.
        if (fullHeight)
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public boolean expandGroupWithAnimation(int groupPos) {
        // The true flag asks the platform to animate the expansion. The result is the platform's
        // answer to whether the group changed state.
        return expandGroup(groupPos, true);
    }

    public boolean collapseGroupWithAnimation(int groupPos) {
        return collapseGroup(groupPos);
    }

    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

        /**
         * Subclasses supply their children here, because getChildView and getChildrenCount are
         * final and only forward to these two.
         */
        public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

        public abstract int getRealChildrenCount(int groupPosition);

        @Override
        public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            return getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        }

        @Override
        public final int getChildrenCount(int groupPosition) {
            return getRealChildrenCount(groupPosition);
        }
    }
}
