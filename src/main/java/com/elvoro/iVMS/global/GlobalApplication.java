/*
 * Application subclass that stores itself as a process-wide instance in onCreate. It also holds
 * shared layout measurements, orientation and tablet flags, a main-thread Handler, and helpers for
 * connectivity and error messages that are created on first use. Other code reads and writes these
 * values through plain getters and setters; nothing here computes them, so each getter returns 0,
 * false or null until a caller has set it. getInstance returns null until onCreate has run.
 */
package com.elvoro.iVMS.global;

import android.app.Application;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import unnamed.ErrorMessages;

public class GlobalApplication extends Application
{
	/** All window container height. */
	private int allWindowContainerHeight;
	/**
	 * Looked up once in getConnectivityManager and reused afterwards.
	 */
	private ConnectivityManager connectivityManager;
	/**
	 * Rect fields keep the caller's object rather than a copy, so later edits to that Rect show
	 * through the getter.
	 */
	private Rect controlBarRect;
	private int controlbarHeight;
	private static GlobalApplication instance;
	/**
	 * Null until getInfoManager first runs, which builds it with this application as its context.
	 */
	private ErrorMessages infoManager;
	/**
	 * The orientation and tablet flags change only through their setters; nothing here reads the
	 * device configuration.
	 */
	private boolean isLandScape;
	private boolean isTablet;
	private int landscapeControlHeight;
	private int landscapeControlWidth;
	private Rect liveRect;
	/**
	 * The live window's width and height are stored apart from liveRect and are not derived from
	 * it.
	 */
	private int liveWindowHeight;
	private int liveWindowWidth;
	/**
	 * Set in onCreate to a Handler on the main looper, so work posted to it runs on the UI thread.
	 */
	private Handler handler;
	/** process running flag. */
	private boolean processRunning = false;
	/** Screen height. */
	private int screenHeight;
	/** Screen width. */
	private int screenWidth;
	private Rect skateRect;
	private int statusBarHeight;
	/** Surface frame padding. */
	private int surfaceFramePadding;
	private int titlebarHeight;
	private int toolbarHeight;
	private int windowInfoHeight;
	private int windowSpace;

	/**
	 * Returns the object stored by onCreate; code that runs before onCreate gets null.
	 */
	public static GlobalApplication getInstance()
	{
		return GlobalApplication.instance;
	}

	public void setSkateRect(Rect rect)
	{
		this.skateRect = rect;
	}

	/** Get connectivity manager. */
	public ConnectivityManager getConnectivityManager()
	{
		if (this.connectivityManager == null)
		{
			// Fetched on first use and then cached.
			this.connectivityManager = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE));
		}
		return this.connectivityManager;
	}

	public Rect getControlBarRect()
	{
		return this.controlBarRect;
	}

	/** Get control bar height. */
	public int getControlbarHeight()
	{
		return this.controlbarHeight;
	}

	public Handler getHandler()
	{
		return this.handler;
	}

	public ErrorMessages getInfoManager()
	{
		// Created once and returned on every later call.
		if (this.infoManager == null)
		{
			this.infoManager = new ErrorMessages(this);
		}
		return this.infoManager;
	}

	public int getLandscapeControlHeight()
	{
		return this.landscapeControlHeight;
	}

	public int getLandscapeControlWidth()
	{
		return this.landscapeControlWidth;
	}

	public Rect getLiveRect()
	{
		return this.liveRect;
	}

	public int getLiveWindowHeight()
	{
		return this.liveWindowHeight;
	}

	public int getLiveWindowWidth()
	{
		return this.liveWindowWidth;
	}
	
	/** Get screen height. */
	public int getScreenHeight()
	{
		return this.screenHeight;
	}

	/** Get screen width. */
	public int getScreenWidth()
	{
		return this.screenWidth;
	}

	public Rect getSkateRect()
	{
		return this.skateRect;
	}

	/** Get status bar height. */
	public int getStatusBarHeight()
	{
		return this.statusBarHeight;
	}

	public int getSurfaceFramePadding()
	{
		return this.surfaceFramePadding;
	}

	public int getTitlebarHeight()
	{
		return this.titlebarHeight;
	}

	public int getToolbarHeight()
	{
		return this.toolbarHeight;
	}

	public int getWindowInfoHeight()
	{
		return this.windowInfoHeight;
	}

	public int getWindowSpace()
	{
		return this.windowSpace;
	}

	public int getAllWindowContainerHeight()
	{
		return this.allWindowContainerHeight;
	}

	public boolean isLandScape()
	{
		return this.isLandScape;
	}

	public boolean isProcessRunning()
	{
		return this.processRunning;
	}

	public boolean isTablet()
	{
		return this.isTablet;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		// Stored first so that anything started from here can already reach the application
		// through getInstance.
		instance = this;
		setHandler(new Handler(Looper.getMainLooper()));
	}

	/**
	 * Read back through getAllWindowContainerHeight.
	 */
	public void setAllWindowContainerHeight(int allWindowContainerHeight)
	{
		this.allWindowContainerHeight = allWindowContainerHeight;
	}

	public void setControlBarRect(Rect controlRect)
	{
		this.controlBarRect = controlRect;
	}
	/**
	 * Sets the height only; controlBarRect is stored separately and the two are not kept in step.
	 */
	public void setControlbarHeight(int height)
	{
		this.controlbarHeight = height;
	}

	public void setHandler(Handler handler)
	{
		this.handler = handler;
	}

	/**
	 * Callers must set this again after a rotation; the stored value does not update on its own.
	 */
	public void setIsLandScape(boolean isLandScape)
	{
		this.isLandScape = isLandScape;
	}

	public void setIsTablet(boolean isTablet)
	{
		this.isTablet = isTablet;
	}

	public void setLandscapeControlHeight(int landscapeControlHeight)
	{
		this.landscapeControlHeight = landscapeControlHeight;
	}

	public void setLandscapeControlWidth(int landscapeControlWidth)
	{
		this.landscapeControlWidth = landscapeControlWidth;
	}

	public void setLiveRect(Rect liveRect)
	{
		this.liveRect = liveRect;
	}

	public void setLiveWindowHeight(int liveWindowHeight)
	{
		this.liveWindowHeight = liveWindowHeight;
	}

	public void setLiveWindowWidth(int liveWindowWidth)
	{
		this.liveWindowWidth = liveWindowWidth;
	}

	/**
	 * Starts false, and only this setter changes it.
	 */
	public void setProcessRunning(boolean isRunning)
	{
		this.processRunning = isRunning;
	}

	/** Set screen height. */
	public void setScreenHeight(int screenHeight)
	{
		this.screenHeight = screenHeight;
	}

	/** Set screen width. */
	public void setScreenWidth(int screenWidth)
	{
		this.screenWidth = screenWidth;
	}

	/** Set system status bar height. */
	public void setStatusBarHeight(int statusBarHeight)
	{
		this.statusBarHeight = statusBarHeight;
	}

	public void setSurfaceFramePadding(int surfaceFramePadding)
	{
		this.surfaceFramePadding = surfaceFramePadding;
	}

	public void setTitlebarHeight(int titlebarHeight)
	{
		this.titlebarHeight = titlebarHeight;
	}

	public void setToolbarHeight(int toolbarHeight)
	{
		this.toolbarHeight = toolbarHeight;
	}

	public void setWindowInfoHeight(int windowInfoHeight)
	{
		this.windowInfoHeight = windowInfoHeight;
	}

	public void setWindowSpace(int windowSpace)
	{
		this.windowSpace = windowSpace;
	}
	
}
