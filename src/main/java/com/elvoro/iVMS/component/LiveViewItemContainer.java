/*
 * Holds references to a window's child views, plus its grid data, for the live view code that owns
 * it. findSubViews must be called after the layout is inflated; until then every view getter
 * returns null and setOnRefreshClickListener throws. The owner sets the position fields as plain
 * values, and nothing here checks them.
 */
package com.elvoro.iVMS.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratelix.smart.R;
import com.elvoro.iVMS.realplay.RefreshListener;

/**
 * One window of a LiveViewGroup (layout live_window_item): the framed window layout with the
 * surface, the capture flash, the retry icon, the progress bar and the info text. It also keeps the
 * window's serial and its place in the grid (page, row, column).
 */
public class LiveViewItemContainer extends LinearLayout {

    private WindowLayout windowLayout;
    private CustomSurfaceView surfaceView;
    private ImageView flashImageView;
    private ImageView refreshImageView;
    private View progressBar;
    private TextView windowInfoText;

    /**
     * Stays -1 until setWindowSerial assigns a serial, and the retry listener passes whatever
     * value is set at tap time.
     */
    private int windowSerial = -1;
    /**
     * Page, row and column start at 0, and nothing here keeps them consistent with each other or
     * with the serial.
     */
    private int screenIndex;
    private int rowIndex;
    private int columnIndex;
    /**
     * Only a flag stored for the owner; setting it changes no view here.
     */
    private boolean haveLiveChannel = false;

    public LiveViewItemContainer(Context context) {
        super(context);
    }

    public LiveViewItemContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void findSubViews() {
        windowLayout = (WindowLayout) findViewById(R.id.window_wrapper);
        surfaceView = (CustomSurfaceView) findViewById(R.id.real_play_surface);
        flashImageView = (ImageView) findViewById(R.id.bitmap_surface);
        refreshImageView = (ImageView) findViewById(R.id.window_refresh);
        progressBar = findViewById(R.id.window_progress);
        windowInfoText = (TextView) findViewById(R.id.live_signal_text);
    }

    /**
     * A tap on the retry icon asks the listener to play this window's serial again.
     */
    public void setOnRefreshClickListener(final RefreshListener listener) {
        // The serial is read on each tap, not when the listener is set, so later setWindowSerial
        // calls take effect. listener must not be null.
        refreshImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onReFresh(getWindowSerial());
            }
        });
    }

    public WindowLayout getWindowLayout() {
        return windowLayout;
    }

    public CustomSurfaceView getSurfaceView() {
        return surfaceView;
    }

    public ImageView getFlashImageView() {
        return flashImageView;
    }

    public ImageView getRefreshImageView() {
        return refreshImageView;
    }

    public View getProgressBar() {
        return progressBar;
    }

    public TextView getWindowInfoText() {
        return windowInfoText;
    }

    public int getWindowSerial() {
        return windowSerial;
    }

    public void setWindowSerial(int windowSerial) {
        this.windowSerial = windowSerial;
    }

    public int getScreenIndex() {
        return screenIndex;
    }

    public void setScreenIndex(int screenIndex) {
        this.screenIndex = screenIndex;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    public int getColumnIndex() {
        return columnIndex;
    }

    public void setColumnIndex(int columnIndex) {
        this.columnIndex = columnIndex;
    }

    public boolean isHaveLiveChannel() {
        return haveLiveChannel;
    }

    public void setHaveLiveChannel(boolean haveLiveChannel) {
        this.haveLiveChannel = haveLiveChannel;
    }
}
