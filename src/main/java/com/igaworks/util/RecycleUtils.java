/*
 * Walks a view tree depth-first and clears its drawables, so a discarded screen stops referencing
 * its bitmaps.
 */
package com.igaworks.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * Lets go of the drawables of a view tree that is no longer shown, so their bitmaps can be freed.
 */
public class RecycleUtils {

	/**
	 * Clears the background of root and of every view under it and the image of every ImageView,
	 * then detaches the children of each group (an AdapterView keeps its own).
	 */
	public static void recursiveRecycle(View root) {
		if (root == null)
			return;
		root.setBackgroundDrawable(null);
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				recursiveRecycle(group.getChildAt(i));
			}
			// Children are detached only after the recursion has visited them. AdapterView does
			// not support removeAllViews, so its children stay attached.
			if (!(root instanceof AdapterView))
				group.removeAllViews();
		}
		if (root instanceof ImageView)
			((ImageView) root).setImageDrawable(null);
	}
}
