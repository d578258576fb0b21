// Stand-in for the video player core's touch callbacks: the player hands its gestures to the
// covers that implement this.
package lib.video.player;

import android.view.MotionEvent;

public interface TapListener {
    void onDown(MotionEvent event);

    void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

    void onSingleTapConfirmed(MotionEvent event);

    void onDoubleTap(MotionEvent event);
}
