/*
 * Turns touches on the PTZ overlay into pan and zoom commands. One finger dragged at least
 * MIN_MOVE_DISTANCE sends a start in one of eight directions each time the direction changes, and
 * lifting sends a stop; a lift with no direction counts as a tap. Once a second finger lands, any
 * running direction is stopped and the gesture becomes a pinch, and the final lift reports whether
 * the fingers ended farther apart than they started.
 */
package com.elvoro.iVMS.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.elvoro.iVMS.realplay.PTZManager;
import com.elvoro.iVMS.realplay.TouchLandscapeListener;

import java.util.HashMap;

import unnamed.ImageUtils;

public class PTZPopFrame extends RelativeLayout {
	public static String TAG = "PTZPopFrame";
	public static final int MAX_ZOOM_VALUE = 1000;
	public static final int MAX_PTZ_VALUE = 1000;
	private static final float MIN_MOVE_DISTANCE = 10f;
	public static long CLICK_TIMEOUT_MS = 200;

	public interface OnArrowActionListener {
		public void onArrawAction(int arrawDirection, int speed, int state, boolean isClicked);
	}
	
	public interface OnZoomActionListener {
		public void onZoomAction(boolean isLarger);
	}

	/**
	 * Down and up points of one finger in view coordinates, kept until the pinch is evaluated.
	 */
	private class TouchPointer {
		private int pointerId;
		private float[] downPosition = new float[2];
		private float[] upPosition = new float[2];

		public TouchPointer(int pointerId) {
			this.pointerId = pointerId;
		}
		
		public int getPointerId() {
			return pointerId;
		}
		
		public float[] getDownPostion() {
			return downPosition;
		}
		
		public float getDownX() {
			return downPosition[0];
		}
		
		public float getDownY() {
			return downPosition[1];
		}
		
		public float[] getUpPostion() {
			return upPosition;
		}
		
		public float getUpX() {
			return upPosition[0];
		}
		
		public float getUpY() {
			return upPosition[1];
		}
		
		public void setDown(float downX, float downY) {
			downPosition[0] = downX;
			downPosition[1] = downY;
		}
		
		public void setUp(float upX, float upY) {
			upPosition[0] = upX;
			upPosition[1] = upY;
		}
	}

	/**
	 * Reference and latest raw points of a one-finger drag.
	 */
	private float[] downPosition = new float[2];
	private float[] currentPosition = new float[2];
	/**
	 * Last direction sent, reset to -1 on each down, so the same direction is not sent twice in a
	 * row.
	 */
	private int arrowIndex = -1;
	private long downTime = -1;
	private boolean multiMode = false;
	private boolean arrowActive = false;
	private HashMap<Integer, TouchPointer> pointers = new HashMap<Integer, TouchPointer>();
	private TouchPointer firstPointer;
	private TouchPointer secondPointer;
	private OnZoomActionListener zoomActionListener;
	private OnArrowActionListener arrowActionListener;
	private TouchLandscapeListener touchLandscapeListener;

	public PTZPopFrame(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PTZPopFrame(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PTZPopFrame(Context context) {
		super(context);
	}

	/**
	 * Gives an angle in [0, 2π) from the positive x axis towards positive y, which is clockwise on
	 * screen. The asin of the vertical share is mirrored into the quadrant of the move; e.g. a
	 * move straight left gives π + 0 = π. Callers pass points at least MIN_MOVE_DISTANCE apart.
	 */
	private double calcAngle(float[] downPointer, float pointerMoved[]) {
		double line = ImageUtils.calTwoPointerSpace(downPointer, pointerMoved);
		double angle = Math.asin(Math.abs(pointerMoved[1] - downPointer[1]) / line);
		if (pointerMoved[0] > downPointer[0] && pointerMoved[1] >= downPointer[1]) {
			// OA第1象限，不处理
		} else if (pointerMoved[0] <= downPointer[0] && pointerMoved[1] > downPointer[1]) {
			// OA第2象限，第1象限反映到OX轴赋值
			angle = Math.PI - angle;
		} else if (pointerMoved[0] < downPointer[0] && pointerMoved[1] <= downPointer[1]) {
			// OA第3象限，第1象限反映到OX该轴赋值
			angle = Math.PI + angle;
		} else if ((pointerMoved[0] >= downPointer[0]) && pointerMoved[1] < downPointer[1]) {
			angle = 2 * Math.PI - angle;
		}

		return angle;
	}

	public boolean isMultiMode() {
		return multiMode;
	}

	/**
	 * Each finger gets a TouchPointer by id; of two fingers, the first lifted becomes firstPointer
	 * and the last secondPointer.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int pointerNum = event.getPointerCount();
		int index = event.getActionIndex();
		int pointerId = event.getPointerId(index);
		TouchPointer pointer;
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			pointer = new TouchPointer(pointerId);
			pointer.setDown(event.getX(index), event.getY(index));
			pointers.put(pointerId, pointer);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_POINTER_UP:
			pointer = pointers.get(pointerId);
			pointer.setUp(event.getX(index), event.getY(index));
			if (2 == pointers.size()) {
				firstPointer = pointer;
			} else if (1 == pointers.size()) {
				secondPointer = pointer;
			}
			pointers.remove(pointerId);
			break;
		}
		// Two fingers switch to pinch mode for the rest of the gesture and stop any running
		// direction, so pan and zoom never overlap.
		if (pointerNum >= 2) {
			setMultiMode(true);
			if (arrowActive){
				arrowActionListener.onArrawAction(0, PTZManager.PTZ_SPEED, PTZManager.ACTION_STOP, false);
				arrowActive = false;
			}
		}
		if (isMultiMode()) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				break;
			default:
				// A pointer-up still counts the leaving finger, so only the final lift gets here
				// with one pointer.
				if (1 == event.getPointerCount()) {
					setMultiMode(false);
					double spaceDown = ImageUtils.calTwoPointerSpace(firstPointer
							.getDownPostion(), secondPointer.getDownPostion());
					double spaceUp = ImageUtils.calTwoPointerSpace(firstPointer
							.getUpPostion(), secondPointer.getUpPostion());
					boolean largeDistance = spaceUp > spaceDown;
					zoomActionListener.onZoomAction(largeDistance);
				}
			}
		} else {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downPosition[0] = event.getRawX();
				downPosition[1] = event.getRawY();
				currentPosition[0] = event.getRawX();
				currentPosition[1] = event.getRawY();
				arrowIndex = -1;
				downTime = System.currentTimeMillis();
				break;
			case MotionEvent.ACTION_MOVE:
				currentPosition[0] = event.getRawX();
				currentPosition[1] = event.getRawY();
				double currentSpace = ImageUtils.calTwoPointerSpace(downPosition,
						currentPosition);
				if (currentSpace >= MIN_MOVE_DISTANCE) {
					double angle = calcAngle(downPosition, currentPosition);
					// The π/8 shift centres each 45° sector on its axis: a move at π/2 gives (π/2
					// + π/8) / (π/4) = 2.5, so 2, and 0 is to the right. The modulo folds angles
					// just under 2π back to 0.
					angle = (angle + Math.PI / 8) % (2 * Math.PI);
					// 方向转换
					int arrowDirection = (int) (angle / (Math.PI / 4));
					if (arrowIndex != arrowDirection) {
						arrowActionListener.onArrawAction(arrowDirection, PTZManager.PTZ_SPEED, PTZManager.ACTION_START, false);
						arrowIndex = arrowDirection;
						arrowActive = true;
					}
					// The next step is measured from here, so direction follows the last stretch
					// rather than the first touch.
					downPosition[0] = currentPosition[0];
					downPosition[1] = currentPosition[1];
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// The stop after a direction says whether the press was shorter than
				// CLICK_TIMEOUT_MS. A lift with no direction is a tap; a cancel is not.
				boolean quickClick = (System.currentTimeMillis() - downTime) < CLICK_TIMEOUT_MS;
				if (arrowActive) {
					arrowActionListener.onArrawAction(0, PTZManager.PTZ_SPEED, PTZManager.ACTION_STOP, quickClick);
					arrowActive = false;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					playSoundEffect(android.view.SoundEffectConstants.CLICK);
					this.touchLandscapeListener.onTouchLandscape();
				}
				break;
			}
		}

		return true;
	}

	public void setMultiMode(boolean multiMode) {
		this.multiMode = multiMode;
	}

	public void setOnArrowActionListener(OnArrowActionListener listener) {
		arrowActionListener = listener;
	}
	
	public void setOnZoomActionListener(OnZoomActionListener listener) {
		zoomActionListener = listener;
	}

	public void setTouchLandscapeListener(TouchLandscapeListener touchLandscapeListener) {
		this.touchLandscapeListener = touchLandscapeListener;
	}

}
