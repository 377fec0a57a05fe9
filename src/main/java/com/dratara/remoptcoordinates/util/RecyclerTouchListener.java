/*
 * Watches a RecyclerView's touches without taking them over. Each event goes through a
 * GestureDetector whose listener reports only a completed single tap. When such a tap lands on a
 * child view, that child and its adapter position go to the ItemClickListener given at
 * construction.
 */
package com.dratara.remoptcoordinates.util;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.dratara.remoptcoordinates.listener.ItemClickListener;

/**
 * Hands a tapped row's view and adapter position to the ItemClickListener; scrolls and long
 * presses are not taps.
 */
public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    private GestureDetector gestureDetector;
    private ItemClickListener clickListener;

    public RecyclerTouchListener(Context context, RecyclerView recyclerView, ItemClickListener clickListener) {
        this.clickListener = clickListener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Only a finished single tap returns true; every other gesture leaves the
                // detector's result false, so no click is reported.
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child != null && gestureDetector.onTouchEvent(e)) {
            // The position can be RecyclerView.NO_POSITION for a child not yet bound; it is passed
            // on unchanged.
            clickListener.onItemClick(child, recyclerView.getChildAdapterPosition(child));
        }
        // Returning false leaves the events with the RecyclerView, so scrolling and the children's
        // own touch handling keep working.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
