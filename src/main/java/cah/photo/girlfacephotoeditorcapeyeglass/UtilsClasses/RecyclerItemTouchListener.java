/*
 * Feeds touches that land on an item to a GestureDetector and reports what it finds. A tap is
 * reported as a click from onInterceptTouchEvent, and a long press from the detector's own
 * callback. Touches off every item never reach the detector. The RecyclerView keeps its own
 * handling of every event except the tap's up, which is taken.
 */
package cah.photo.girlfacephotoeditorcapeyeglass.UtilsClasses;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports a tap or a long press on an item of a RecyclerView, with the item's view and adapter
 * position. A touch between items reports nothing.
 */
public class RecyclerItemTouchListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    private final GestureDetector gestureDetector;
    private final OnItemClickListener listener;

    public RecyclerItemTouchListener(Context context, final RecyclerView recyclerView, final OnItemClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                // True only on the up of a tap, and that is what makes onInterceptTouchEvent
                // report a click.
                return true;
            }

            @Override
            public void onLongPress(MotionEvent event) {
                // Looks the item up at the press point, because this callback arrives after a
                // delay rather than with an event from onInterceptTouchEvent.
                View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
                if (child != null)
                    listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
            }
        });
        // Each tap counts, however soon it follows the one before: no double taps.
        gestureDetector.setOnDoubleTapListener(null);
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent event) {
        View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
        // Events are fed only while they land on an item, so a down on one item and an up between
        // items gives no tap.
        if (child != null && gestureDetector.onTouchEvent(event)) {
            listener.onItemClick(child, recyclerView.getChildAdapterPosition(child));
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent event) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
