/*
 * Stacks child views in a frame and lets the user drag one vertically with a ViewDragHelper. A
 * released child settles either back at top 0 or above the layout at minus its own height. A
 * downward swipe that captures nothing slides the next child in z-order back to 0,0.
 * onInterceptTouchEvent records the start Y and the child under the finger, and onTouchEvent uses
 * shouldProcessTouchEvent to decide whether the helper sees each event. computeScroll drives
 * settling, and once settling ends after a capture, dispatchAnimation reveals the sub_image and
 * text views of the child now covering the centre.
 */
package com.torvara.android.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.torvara.android.hoteljingxuan.R;

public class HoneyMoonFrameLayout extends FrameLayout {
	
	private ViewDragHelper mViewDragHelper;
	private Context context;
	/**
	 * Gate for passing events to the helper: reset to true on each intercepted event while nothing
	 * settles, cleared while settling, on a down over child 0, on downward moves with nothing
	 * captured and on taps.
	 */
	private boolean shouldProcessTouchEvent =true;
	/**
	 * Index of the child under the last intercepted touch, or -1 when none, in which case the
	 * release path looks up child 0.
	 */
	private int currentViewIndex;
	/**
	 * Shared by touch interception (child under the finger) and dispatchAnimation (child at the
	 * centre), which compares against it to know when the covering child changed.
	 */
	private View topView;
	/**
	 * Raw screen Y of the last down; later raw Y minus this is positive for downward movement.
	 */
	private float downY;
	/**
	 * computeScroll runs dispatchAnimation only after the helper has captured a child at least
	 * once.
	 */
	private boolean hasViewCaptured = false;
	public HoneyMoonFrameLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	public HoneyMoonFrameLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HoneyMoonFrameLayout(Context context) {
		this(context, null);
	}
	
	private void init(Context context){
		this.context = context;
		mViewDragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
		
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
	}
	@Override
	public void computeScroll() {
		super.computeScroll();
	        // While a child is still settling, request another frame so this runs again; on the
	        // first frame after it stops, the centre child is animated.
	        if(mViewDragHelper.continueSettling(true)){
	        	ViewCompat.postInvalidateOnAnimation(this);
	        }else{
	        	 if (hasViewCaptured) {
	        		 dispatchAnimation(false);
				}
	        }

	}
	public void dispatchAnimation(boolean requestChild){
		// Probing the exact centre finds the topmost child covering the middle, which after one
		// slides up to minus its height is the child below it.
		View v2 = mViewDragHelper.findTopChildUnder(getMeasuredWidth()/2,getMeasuredHeight()/2);
		// The outgoing child's views are hidden so they animate in again when it next covers the
		// centre.
		if (topView!=null&&v2!=topView) {
			topView.findViewById(R.id.sub_image).setVisibility(INVISIBLE);
			topView.findViewById(R.id.text).setVisibility(INVISIBLE);
		}
		// requestChild forces the reveal even when the covering child has not changed; views
		// already visible are not restarted.
		if ((requestChild||v2!=topView)&&v2!=null) {
			 View v =  v2.findViewById(R.id.sub_image);
			 if (v.getVisibility()!=View.VISIBLE) {
				 startAnimation(v);
				}
			 v = v2.findViewById(R.id.text);
			 if (v.getVisibility()!=View.VISIBLE) {
				 startAnimation(v);
			}
		}
		 topView = v2;
		
	}
	public void startAnimation(final View view){
		
		// Posting defers the work to the UI thread's queue instead of starting the animation
		// inside the current call.
		this.post(new Runnable() {
			
			@Override
			public void run() {
				int[] res = {R.anim.right_in,R.anim.slide_left_in,R.anim.slide_bottom_in,R.anim.shake,R.anim.slide_top_in};
				// Math.random() is in [0,1), so i is 0 to 4; 0.93 times 5 is 4.65, giving index 4,
				// slide_top_in.
				int i = (int) (Math.random()*res.length);
				
				Animation anim = AnimationUtils.loadAnimation(context, res[i]);
				// Each resource is forced to one second whatever its own duration.
				anim.setDuration(1000);
				view.startAnimation(anim);
				
				anim.setAnimationListener(new Animation.AnimationListener() {
					
					@Override
					public void onAnimationStart(Animation animation) {
						
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						// The view becomes visible only when its animation ends, which also stops
						// dispatchAnimation from restarting it.
						view.setVisibility(View.VISIBLE);
					}
				});
			}
		});
		
		
	}
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		  // While a child is still settling, every event is stolen and kept from the helper, so a
		  // new touch cannot capture a child mid-flight.
		  if(mViewDragHelper.continueSettling(true)){
				ViewCompat.postInvalidateOnAnimation(this);
				shouldProcessTouchEvent =false;
				return true;
			}else{
				shouldProcessTouchEvent =true;
				
				   topView = mViewDragHelper.findTopChildUnder((int) ev.getX(),(int) ev.getY());
				   currentViewIndex = indexOfChild(topView);
					switch (ev.getAction()) {
					case MotionEvent.ACTION_DOWN:
						downY = ev.getRawY();
						// Index 0 is the backmost child; a down over it is not given to the
						// helper.
						if (currentViewIndex ==  0) {
							shouldProcessTouchEvent =false;
						}
						
						break;
					case MotionEvent.ACTION_MOVE:
					case MotionEvent.ACTION_CANCEL:
						// Moves and cancels reset the helper's tracking before it is asked whether
						// to intercept.
						mViewDragHelper.cancel();
						break;
					default:
						break;
					}
					
					return mViewDragHelper.shouldInterceptTouchEvent(ev);
			}
	   
	    
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		
		case MotionEvent.ACTION_MOVE:
			// A downward move with nothing captured keeps the helper out; the index test holds for
			// every index up to the last, including -1.
			if ((event.getRawY()-downY)>0 && mViewDragHelper.getCapturedView()==null) {
				  if (currentViewIndex <=  (getChildCount()-1)) {
					  shouldProcessTouchEvent =false;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			    if (event.getRawY()-downY>0 && mViewDragHelper.getCapturedView()==null) {
			    	// A downward release with nothing captured takes the child one above the
			    	// touched one in z-order; touching child 2 of 4 slides child 3 to 0,0, and
			    	// getChildAt gives null past the last child.
			    	View v = getChildAt(currentViewIndex+1);
			    	
			    	  if (currentViewIndex<=(getChildCount()-1)) {
			    		  shouldProcessTouchEvent =false;
					}
			    	  if (v!=null) {
			    		  mViewDragHelper.smoothSlideViewTo(v, 0, 0);
			    		  
			    		  // Invalidating starts the computeScroll loop that drives the slide.
			    		  invalidate();
						}
			    	 
			    	
				}else if (event.getRawY()-downY == 0) {
					// A release with no vertical movement is treated as a tap and not given to the
					// helper.
					shouldProcessTouchEvent =false;
					
										
				}else if (event.getRawY()-downY <0) {
					
				}
		    
			
           
			break;

		default:
			break;
		}
		
		if (shouldProcessTouchEvent) {
			mViewDragHelper.processTouchEvent(event);
		}
	
		
		// Every event is consumed so this layout keeps receiving the rest of the gesture.
		return true;
	}
	
	private class DragCallback extends ViewDragHelper.Callback {

	    @Override
	    public boolean tryCaptureView(View child, int pointerId) {
	    	// Any child can be captured; the flag lets computeScroll start reveal animations.
	    	hasViewCaptured =true;
	    	return true;
	       
	    }

	    @Override
	    public int clampViewPositionHorizontal(View child, int left, int dx) {
	        final int leftBound = getPaddingLeft();
	        // With width 1080 and a 1080-wide child, both bounds are 0 (given no left padding), so
	        // the child cannot move sideways.
	        final int rightBound = getWidth() - child.getMeasuredWidth();

	        final int newLeft;
	        if (left < leftBound) {
	            newLeft = leftBound;
	        } else if (left > rightBound) {
	            newLeft = rightBound;
	        } else {
	            newLeft = left;
	        }

	        return newLeft;
	    }

	    @Override
	    public int clampViewPositionVertical(View child, int top, int dy) {
	    	// Vertical position is not clamped, so a child can be dragged past either edge.
	    	return top;
	    }

	    @Override
	    public int getViewVerticalDragRange(View child) {
	    	
	        // A child 1920 tall in a 1920-tall layout gives 0.
	        return (getMeasuredHeight()-child.getMeasuredHeight());
	    }

	    @Override
	    public void onViewReleased(View releasedChild, float xvel, float yvel) {
	       super.onViewReleased(releasedChild, xvel, yvel);
	       int top = 0;
	        // Downward fling returns the child to 0; upward fling sends it above the layout.
	        if (yvel > 0) {
	            top = 0;
	        } else if (yvel < 0) {
	            top = -releasedChild.getMeasuredHeight();
	        } else if (yvel == 0) {
	            final int bottom = releasedChild.getBottom();
	            final double centerLine = getMeasuredHeight() / 2.0;
	            if (bottom < centerLine) {
	                top = -releasedChild.getMeasuredHeight();
	            } else { 
	                top = 0;
	            }
	        }
	        // Settling only starts here; invalidate makes computeScroll advance it frame by frame.
	        mViewDragHelper.settleCapturedViewAt(0, top);
	        invalidate();
	    }

	   

		@Override
	    public void onViewDragStateChanged(int state) {
	        switch (state) {
                default:
                	super.onViewDragStateChanged(state);
                	break;
	        }
	    }
	}
		
	
}
