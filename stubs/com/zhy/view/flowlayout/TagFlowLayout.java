// Stand-in for com.zhy.view.flowlayout.TagFlowLayout (hongyangAndroid FlowLayout), which no
// registry serves. Written from the app's callers.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A FlowLayout filled from a TagAdapter whose tags can be selected by tapping. A tap toggles the
 * tag's selection (shown through View.setSelected). With a maximum of one, tapping another tag
 * moves the selection to it; with a larger maximum, taps beyond it are ignored; a maximum of -1
 * (the default) means no limit. The click listener is told after the selection has changed.
 */
public class TagFlowLayout extends FlowLayout {

    /** Told when a tag is tapped. */
    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    private final Set<Integer> selected = new LinkedHashSet<Integer>();
    private int maxSelectCount = -1;
    private OnTagClickListener onTagClickListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public void setMaxSelectCount(int count) {
        maxSelectCount = count;
    }

    /** Replaces all tags with the adapter's views; the selection becomes the adapter's preset. */
    public <T> void setAdapter(TagAdapter<T> tagAdapter) {
        removeAllViews();
        selected.clear();
        for (int i = 0; i < tagAdapter.getCount(); i++) {
            View tag = tagAdapter.getView(this, i, tagAdapter.getItem(i));
            final int position = i;
            tag.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(v, position);
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(v, position, TagFlowLayout.this);
                    }
                }
            });
            addView(tag);
            boolean preset = tagAdapter.getPreselected().contains(i);
            tag.setSelected(preset);
            if (preset) {
                selected.add(i);
            }
        }
    }

    /** Positions of the selected tags, in the order they were selected. */
    public Set<Integer> getSelectedList() {
        return new LinkedHashSet<Integer>(selected);
    }

    private void toggle(View tag, int position) {
        if (selected.contains(position)) {
            selected.remove(position);
            tag.setSelected(false);
            return;
        }
        if (maxSelectCount == 1 && !selected.isEmpty()) {
            int previous = selected.iterator().next();
            selected.clear();
            getChildAt(previous).setSelected(false);
        } else if (maxSelectCount > 0 && selected.size() >= maxSelectCount) {
            return;
        }
        selected.add(position);
        tag.setSelected(true);
    }
}
