/*
 * Draws page indicator dots for a ScrollLayout. bindScrollViewGroup reads the page count from the
 * layout's child count once and draws the dots for the current screen. It then registers a
 * listener that redraws them on each screen change. Dots are shown in blocks of 15 pages, with the
 * current page in the focused drawable.
 */
package com.dratelix.smart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dratelix.smart.R;

public class PageControlView extends LinearLayout {

    private Context context;
    private int pageCount;
    private int focusedIndicatorRes = R.drawable.page_indicator_focused;
    private int indicatorRes = R.drawable.page_indicator;

    public PageControlView(Context context) {
        super(context);
        setContext(context);
    }

    public PageControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    public void bindScrollViewGroup(ScrollLayout scrollViewGroup) {
        this.pageCount = scrollViewGroup.getChildCount();
        System.out.println("count=" + pageCount);
        updatePageIndicators(scrollViewGroup.getCurrentScreenIndex());
        scrollViewGroup.setOnScreenChangeListener(new ScrollLayout.OnScreenChangeListener() {
            @Override
            public void onScreenChange(int currentIndex) {
                updatePageIndicators(currentIndex);
            }
        });
    }

    private void setContext(Context context) {
        this.context = context;
    }

  
    /**
     * 设置指示点 的样式
     * 1:为默认指示点，2：为小指示点
     * */
    public void setAttribute(int type)
    {
    // Only the drawables change here; dots already drawn keep theirs until the next redraw. Types
    // other than 1 and 2 change nothing.
    if(type==1)
    {
    focusedIndicatorRes = R.drawable.page_indicator_focused;
    indicatorRes = R.drawable.page_indicator;
    }
    else if(type==2){
    focusedIndicatorRes = R.drawable.small_indicator_focused;
    indicatorRes = R.drawable.small_indicator;
    }
    }
    
    
    private void updatePageIndicators(int currentScreenIndex) {

        this.removeAllViews();
        ImageView imageView;
        int pageNum= 15;
        int pageNo = currentScreenIndex + 1;
        int pageSum = pageCount;
        if(pageSum >= 1){
        int currentNum;
        // Finds the first page of the 15-page block that holds pageNo: page 16 gives 15, so pages
        // 16 to 30 are shown, and page 15 gives 0, so pages 1 to 15 are shown.
        if(pageNo % pageNum==0){
        	currentNum = (pageNo/pageNum -1) * pageNum;
        }
        else{
        	currentNum = (pageNo/pageNum) * pageNum;
        }
        if(currentNum<0)currentNum=0;
        // A single page shows one focused dot, because the loop below adds nothing when pageSum is
        // below 2; with zero pages no dot is drawn.
        if(pageSum == 1){
        imageView = new ImageView(context);
         imageView.setImageResource(focusedIndicatorRes);
         this.addView(imageView);
}
         for(int i=0; i<pageNum; i++){
        if( (currentNum + i + 1) <= pageSum && pageSum >= 2){
        Log.i("PageControl", "pageNum = " + pageNum + ",,currentNum=" + currentNum + ",,i=" + i + ",,pageNo=" + pageNo);
        imageView = new ImageView(context);
        if((currentNum + i + 1) == pageNo){
       imageView.setImageResource(focusedIndicatorRes);
}else{
  imageView.setImageResource(indicatorRes);
}
        this.addView(imageView);
}
        else{
          break;
        }
        }
}

     }
    
}
