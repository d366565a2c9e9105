/*
 * Shows a horizontal bar of alarm buttons that pages between two screens of four alarm slots, with
 * narrow "more" slots around them. initAlarmBar must run first: it builds the item container and
 * the Scroller, and it derives the slot widths and the page offset maxScrollX from drawable sizes
 * and screen geometry. setAlarmDataList then copies and pads the alarm data, rebuilds the child
 * views and animates back to page 0. Every touch goes to handleTouch: a move drags the content, a
 * release snaps to page 0 or 1, and a release while already at rest on the target page counts as a
 * tap and is hit-tested against the alarm slots.
 */
package com.elvoro.iVMS.component;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.dratelix.smart.R;
import com.elvoro.iVMS.global.GlobalApplication;
import com.elvoro.iVMS.realplay.TouchLandscapeListener;

import java.util.ArrayList;

public class AlarmScrollBar extends LinearLayout
{
	public static final String TAG = "AlarmScrollBar";
	public static class AlarmImageButton extends ImageButton 
	{
		
		public AlarmImageButton( Context context )
		{
			super( context );
		}

		public AlarmImageButton( Context context, AttributeSet attrs )
		{
			super( context, attrs );
		}

		public AlarmImageButton( Context context, AttributeSet attrs,
				int defStyle )
		{
			super( context, attrs, defStyle );
		}
		
		public ScrollItem getItemData( )
		{
			return itemData;
		}
		
		/**
		 * An alarm slot uses the selected state to show whether its alarm is open, and a
		 * placeholder slot (index below 0) is hidden but keeps its space; a more slot is shown or
		 * hidden from its own flag. Alarm slots are never set back to visible here, which holds
		 * because each rebuild creates fresh buttons.
		 */
		public void setItemData( ScrollItem itemData )
		{
			if ( itemData.getItemType() == ItemType.ALARM )
			{
				AlarmItem alarmItem = (AlarmItem)itemData;
				setBackgroundResource( R.drawable.air_down );
				if ( alarmItem.isAlarmOpen() )
				{
					setSelected( true );
				}
				else
				{
					setSelected( false );
				}
				
				//没有alarm的view 不可见
				if ( alarmItem.getAlarmIndex() < 0 )
				{
					setVisibility( View.INVISIBLE );
				}
			}
			else 
			{
				setBackgroundResource( R.drawable.air_down_normal );
				
				if ( ( (MoreItem)itemData ).isVisible() )
				{
					setVisibility( View.VISIBLE );
				}
				else
				{
					setVisibility( View.INVISIBLE );
				}
			}
			this.itemData = itemData;
		}
		
		private ScrollItem itemData;
	}
	
	private class AlarmItemView extends LinearLayout
	{
		public AlarmItemView( Context context )
		{
			super( context );
			initLayout();
		}

		public AlarmItemView( Context context, AttributeSet attrs )
		{
			super( context, attrs );
			initLayout();
		}

		private void initLayout()
		{
			setGravity( Gravity.CENTER_HORIZONTAL );
			setPadding( 0, 0, 0, 0 );
			setOrientation( VERTICAL );
		}
		
		public AlarmImageButton getActionImageButton()
		{
			return actionButton;
		}
		
		public void initContent( ScrollItem item )
		{
			actionButton = new AlarmImageButton( getContext() );
			actionButton.setItemData( item );
			// Neither the button nor its item view takes clicks, so touches reach the bar's own
			// onTouchEvent, which simulates clicks through clickAlarmItemAtTouch.
			actionButton.setClickable( false );
			LinearLayout.LayoutParams imgParam = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT );
			this.addView( actionButton, imgParam );
		}
		
		private AlarmImageButton actionButton;
	}
	
	public enum ItemType
	{
		ALARM,
		MORE
	}
	
	public static class ScrollItem
	{
		public ScrollItem( ItemType itemType )
		{
			this.itemType = itemType;
		}
		
		/**
		 * Copies only the type into the given item; AlarmItem adds an overload, not an override,
		 * that also copies the user id, index and open state.
		 */
		public void cloneData( ScrollItem item )
		{
			item.setItemType( getItemType() );
		}
		
		public ItemType getItemType()
		{
			return itemType;
		}

		public void setItemType( ItemType type )
		{
			this.itemType = type;
		}
		//item type
		private ItemType itemType;
		
	}
	
	public static class AlarmItem extends ScrollItem
	{
		public AlarmItem( ItemType type )
		{
			super( type );
			
		}
		
		public AlarmItem( ItemType type, long userID, int alarmIndex, boolean open )
		{
			super( type );
			this.userID = userID;
			this.alarmIndex = alarmIndex;
			this.alarmOpen = open;
		}
		
		public void cloneData( AlarmItem item )
		{
			super.cloneData( item );
			item.setUserID( getUserID() );
			item.setAlarmIndex( getAlarmIndex() );
			item.setIsAlarmOpen( isAlarmOpen() );
		}
		
		public int getAlarmIndex()
		{
			return alarmIndex;
		}

		public long getUserID()
		{
			return userID;
		}

		public boolean isAlarmOpen()
		{
			return alarmOpen;
		}
		
		public void setAlarmIndex( int alarmIndex )
		{
			this.alarmIndex = alarmIndex;
		}

		public void setIsAlarmOpen( boolean open )
		{
			this.alarmOpen = open;
		}

		public void setUserID( long userID )
		{
			this.userID = userID;
		}
		//设备ID
		private long userID = -1;
		//报警索引
		private int alarmIndex = -1;
		//报警是否打开
		private boolean alarmOpen = false;
		
	}
	
	public static class MoreItem extends ScrollItem
	{
		public MoreItem( ItemType type, boolean visible )
		{
			super( type );
			this.visible = visible;
		}
		
		public boolean isVisible()
		{
			return visible;
		}
		
		public void setItemVisible( boolean visible )
		{
			this.visible = visible;
		}
		//是否可见
		private boolean visible = false;
		
	}
	
	public interface OnAlarmItemClickListener
	{
		public void onAlarmItemClick( AlarmImageButton btn );
	}
	//滚动动画时长
	private static final int SCROLL_DURATION = 200;
	//最小滑动距离，小于该距离不滑动
	private static final int MIN_SWIPE_DISTANCE = 20;
	//滚动器
	private Scroller scroller;
	//最大滚动位置
	private int maxScrollX;
	//item view的容器
	private LinearLayout itemContainer;
	//alarm item的宽度
	private float itemWidth;
	//more item的宽度
	private int normalWidth;
	//alarm button的宽度
	private int buttonWidth;
	//alarm button的高度
	private int buttonHeight;
	//alarm item的间距
	private float itemMargin;
	//上次触击的坐标
	private float lastTouchX;
	//每页alarm item的个数
	public static final int PAGE_SIZE = 4;
	//当前页
	private int currentPage = 0;
	
	/**
	 * Screen-relative X at press and at release, used both for tap hit-testing and to decide the
	 * swipe direction.
	 */
	private float downRawX;
	private float upRawX;
	//将要切换至的页
	private int targetPage = 0;
	//是否可滑动
	private boolean canScroll;
	/**
	 * The model list in display order, including placeholder alarms and more slots;
	 * setAlarmDataList rebuilds it.
	 */
	private ArrayList<ScrollItem> items = new ArrayList<>();
	/**
	 * Only the views of real alarms (index 0 or above), which serve as hit-test targets for
	 * simulated taps.
	 */
	private ArrayList<AlarmItemView> alarmButtons = new ArrayList<>();
	private OnAlarmItemClickListener alarmItemClickListener;
	private TouchLandscapeListener touchLandscapeListener;
	
	/**
	 * Usable bar width in pixels, from which the slot sizes and margins are derived.
	 */
	int barWidth;
	
	public AlarmScrollBar(Context context)
	{
		super(context);
	}

	public AlarmScrollBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	/**
	 * Compares the press X with each real alarm view's horizontal range in window coordinates and
	 * notifies the listener for every match. The listener is called without a null check, so it
	 * must be set before a tap arrives.
	 */
	private void clickAlarmItemAtTouch()
	{
		for ( int i = 0; i < alarmButtons.size(); i++ )
		{
			AlarmItemView view = alarmButtons.get( i );
			int[] pos = new int[2];
		    view.getLocationInWindow( pos );
		    
		    if ( pos[0] <= downRawX && downRawX <= pos[0] + view.getWidth() )
		    {
		    	alarmItemClickListener.onAlarmItemClick( view.getActionImageButton() );
		    }
		}
	}
	
	private void handleTouch(MotionEvent event)
	{
		if(touchLandscapeListener != null)
		{
			touchLandscapeListener.onTouchLandscape();
		}
		float eventX = event.getX();
		switch ( event.getAction() )
		{
			case MotionEvent.ACTION_DOWN:
				// A new press stops any snap animation, so the drag starts from where the content
				// is now.
				if ( !scroller.isFinished() )
				{
					scroller.abortAnimation();
				}
				downRawX = event.getRawX();
				
				lastTouchX = eventX;
				break;
			case MotionEvent.ACTION_UP:
			{
				upRawX = event.getRawX();
				
				// A page offset of zero or less leaves nothing to page to, so a release then does
				// nothing.
				if ( maxScrollX > 0 )
				{
					//滑动过的页，跟忽悠记录的页码不同时，水平坐标的大小方向决定要移动的页码
					if ( getScrollX() != targetPage * maxScrollX )
					{
						// This runs only when the content was dragged off its page: a leftward
						// finger motion (upRawX below downRawX) picks page 1, and any other motion
						// picks page 0.
						if ( upRawX < downRawX )
						{
							targetPage = 1;
						}
						else
						{
							targetPage = 0;
						}
					}
					
					snapToScreen( targetPage );
					//动画位置与报警页一致时，则点击alarm（此处为模拟alarm按钮的点击事件）
					if ( getScrollX() == targetPage * maxScrollX )
					{
						// snapToScreen only starts an animation, so getScrollX is unchanged here;
						// if it already matches the target, no drag happened and the release
						// counts as a tap. Example: at rest on page 0 with scrollX 0, a press and
						// release fires the click.
						clickAlarmItemAtTouch();
					}
				}				
				break;
			}
			case MotionEvent.ACTION_MOVE:
			{
				//滑动偏移
				int offset = (int) ( lastTouchX - eventX );
				
				// lastTouchX moves only when a scroll happens, so small moves add up until they
				// reach MIN_SWIPE_DISTANCE; a positive offset (finger moving left) moves the
				// content toward page 1.
				if ( canScrollBy( offset ) )
				{
					lastTouchX = eventX;
					scrollBy( offset, 0 );
				}
				
				break;
			}
		}
	}
	
	//判断alram item是否可滑动（可用、滑动距离大于一定值、最左和最右位置方向与滑动方向）
	private boolean canScrollBy( int offset )
	{
		// At scrollX 0 only offsets of 0 or more pass, and at maxScrollX or beyond only offsets of
		// 0 or less, so a drag cannot start past either page. A single step can still overshoot,
		// and the snap on release returns the content to a page.
		return canScroll 
				&& Math.abs( offset ) >= MIN_SWIPE_DISTANCE 
				&& ( getScrollX() > 0 || offset >= 0)
				&& ( getScrollX() < maxScrollX || offset <= 0);
	}
	
	private void rebuildItemViews()
	{
		// Views are recreated from scratch, so the button states always mirror the current items
		// list.
		itemContainer.removeAllViews();
		alarmButtons.clear();
		
		for ( int i = 0; i < items.size(); i++ )
		{
			ScrollItem itemData = items.get( i );
			AlarmItemView itemView = new AlarmItemView( getContext() );
			itemView.initContent( itemData );
			itemView.setEnabled( false );
			
			LinearLayout.LayoutParams params;
			// Alarm slots get itemWidth and more slots the narrower normalWidth, both at the
			// pressed-drawable height.
			if ( itemData.getItemType() == ItemType.ALARM )
			{
				params = new LinearLayout.LayoutParams(
						(int)itemWidth,
					buttonHeight );
			}
			else
			{
				params = new LinearLayout.LayoutParams(
						normalWidth,
					buttonHeight );
			}
			itemContainer.addView( itemView, params );
			
			if ( itemData.getItemType() == ItemType.ALARM )
			{
				if ( ( (AlarmItem)itemData ).getAlarmIndex() >= 0 )
				{
					alarmButtons.add( itemView );
				}
			}
		}
		
		LinearLayout.LayoutParams containerParams = 
				(LinearLayout.LayoutParams) itemContainer.getLayoutParams();
		// The width is itemWidth times every item, more slots included, plus two normalWidths;
		// with 10 items, an itemWidth of 104 and a normalWidth of 30 it is 1100 pixels.
		containerParams.width = (int) ( itemWidth * items.size() + normalWidth * 2 );
		containerParams.leftMargin = (int)itemMargin;
		itemContainer.setLayoutParams( containerParams );
	}

	@Override
	public void computeScroll()
	{
		// Called while drawing; each call moves to the Scroller's current position and asks for
		// another frame until the animation ends.
		if ( scroller.computeScrollOffset() )
		{
			scrollTo( scroller.getCurrX(), scroller.getCurrY() );
			postInvalidate();
		}
	}
	
	/**
	 * Must run before setAlarmDataList or any touch, because it creates itemContainer and
	 * scroller.
	 */
	public void initAlarmBar( boolean showAlarmScreen )
	{
		//初始化item的容器
		itemContainer = new LinearLayout( getContext() );
		LinearLayout.LayoutParams containerParams = 
				new LinearLayout.LayoutParams( 
						LayoutParams.WRAP_CONTENT ,
						LayoutParams.WRAP_CONTENT );
		itemContainer.setGravity( Gravity.CENTER_VERTICAL );
		
		addView( itemContainer, containerParams );
		
		Resources res = GlobalApplication.getInstance().getResources();
		buttonWidth = res.getDrawable( R.drawable.air_down_pressed ).getIntrinsicWidth();
		normalWidth = res.getDrawable( R.drawable.air_down_normal ).getIntrinsicWidth();
		buttonHeight = res.getDrawable( R.drawable.air_down_pressed ).getIntrinsicHeight();
		
		//得到屏幕宽度
		int screenWidth = GlobalApplication.getInstance().getScreenWidth();
		//controlBar的边界
		Rect controlBarRect = GlobalApplication.getInstance().getControlBarRect();
		//skate按钮的边界
		Rect skateRect = GlobalApplication.getInstance().getSkateRect();
		// A landscape alarm screen takes its width from the background drawable and needs the
		// bar's layout params to be LinearLayout params already; otherwise the width is the screen
		// width minus the left and right values of both the control bar and skate rectangles.
		if(showAlarmScreen)
		{
			barWidth = GlobalApplication.getInstance().getResources().getDrawable(R.drawable.alarm_bar_landscape_bg).getIntrinsicWidth();
			LayoutParams lytp = (LayoutParams) getLayoutParams();
			lytp.width = barWidth;
			setLayoutParams(lytp);
			requestLayout();
		}
		else
		{
			//得出alarm bar的宽度
			barWidth = screenWidth - controlBarRect.left - controlBarRect.right - 
					skateRect.left - skateRect.right;
		}
		//对齐空隙
		itemMargin = ( barWidth - buttonWidth * ( AlarmScrollBar.PAGE_SIZE ) - normalWidth * 2 ) / ( AlarmScrollBar.PAGE_SIZE + 6.0F );
		//alarm item的宽度
		itemWidth = ( barWidth - 2 * ( normalWidth + itemMargin ) ) / AlarmScrollBar.PAGE_SIZE;
		// Ten gaps share the space left after four full buttons and two more slots, itemWidth
		// splits the rest among four alarms, and one page is four alarms plus one more slot.
		// Example: barWidth 500, buttonWidth 80 and normalWidth 30 give itemMargin (500-320-60)/10
		// = 12, itemWidth (500-84)/4 = 104 and maxScrollX 446.
		maxScrollX = (int) ( itemWidth * ( PAGE_SIZE ) + normalWidth );
		scroller = new Scroller( getContext() );
	}

	@Override
	public boolean onTouchEvent( MotionEvent event )
	{
		handleTouch(event);
		// Always consumes the event, so MOVE and UP keep arriving after DOWN.
		return true;
	}

	public void setAlarmDataList( ArrayList<AlarmItem> dataList )
	{
		items.clear();
		
		for ( AlarmItem item : dataList )
		{
			// Each entry is copied, so later changes to the caller's items do not reach the bar.
			AlarmItem newItem = new AlarmItem( item.getItemType(), item.getUserID(), item.getAlarmIndex(), item.isAlarmOpen() );
			item.cloneData( newItem );
			items.add( newItem );
		}
		
		// Pads with empty alarms (index -1, hidden) up to 4 when there are fewer than four
		// entries, or up to 8 for five to seven; exactly 4, exactly 8 or more than 8 entries get
		// no padding.
		int emptyCount = 0;
		if ( dataList.size() < 4 )
		{
			emptyCount = 4 - dataList.size();
		}
		else if ( dataList.size() > 4 && dataList.size() < 8 )
		{
			emptyCount = 8 - dataList.size();
		}
		
		for ( int i = 0; i < emptyCount; i++ )
		{
			AlarmItem emptyItem = new AlarmItem( ItemType.ALARM, -1, -1, false );
			items.add( emptyItem );
		}
		
		//如果alarm的数量是4个，则在右边显示more
		if ( items.size() == 4 )
		{
			// Exactly four slots get a hidden more slot at the end; exactly eight get a visible
			// more slot at index 4, between the two pages.
			MoreItem moreItem = new MoreItem( ItemType.MORE, false );
			items.add( moreItem );
		}
		else if ( items.size() == 8 )
		{
			MoreItem moreItem = new MoreItem( ItemType.MORE, true );
			items.add( 4, moreItem );
		}
		
		// A hidden more slot always leads the list. Example: 5 alarms become hidden more, alarms
		// 1-4, visible more, alarm 5 and three empties.
		MoreItem moreItem = new MoreItem( ItemType.MORE, false );
		items.add( 0, moreItem );
		
		// Scrolling is on only for more than 6 alarms.
		if ( dataList.size() > 6 )
		{
			// Five or six alarms are padded to two pages yet cannot be dragged off page 0.
			canScroll = true;
		}
		else
		{
			canScroll = false;
		}
		
		rebuildItemViews();
		
		//回到第一页
		toPageOne();
	}

	public void setOnAlarmItemClickListener( OnAlarmItemClickListener listener )
	{
		this.alarmItemClickListener = listener;
	}

	public void setOnTouchLandscapeListener(TouchLandscapeListener listener)
	{
		this.touchLandscapeListener = listener;
	}
	
	/**
	 * Page n rests at scrollX n times maxScrollX, and the 200 ms animation starts only if the view
	 * is not already there. Example: scrollX 200, page 1 and maxScrollX 446 give dx 246.
	 */
	public void snapToScreen( int screenID )
	{
		//不在目标页时，才切换
		if ( getScrollX() != maxScrollX * screenID )
		{
			int dx = maxScrollX * screenID - getScrollX();
			scroller.startScroll( getScrollX(), 0, dx, 0, SCROLL_DURATION );
			invalidate();
		}
	}

	public void toPageOne()
	{
		currentPage = 0;
		targetPage = 0;
		// Animates from the current offset back to 0 and resets both page counters; it starts even
		// when already at 0, with a zero distance.
		scroller.startScroll( getScrollX(), 0, -getScrollX(), 0, SCROLL_DURATION );
		invalidate();
	}
}
