/*
 * Holds one device's stored connection settings (name, registration mode, IP or DDNS target,
 * credentials) together with its runtime session: the SDK user handle, online flag, last error
 * code and a channel list rebuilt by each fresh successful login. login() takes the instance lock
 * and calls doLogin(), which resolves the address according to regMode, logs in through HCNetSDK
 * and builds analog, IP and zero channels from the data the device returns. login() then prunes
 * the global selected-channel list and starts a thread that reads channel names back from the
 * device under the same lock. logout() releases the session, and cloneDevice and setValueDevice
 * copy settings between two instances.
 */
package com.elvoro.iVMS.devicemanager;

import android.util.Log;

import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.K;
import com.hikvision.netsdk.P;
import com.hikvision.netsdk.Y;
import com.hikvision.netsdk.ag;
import com.hikvision.netsdk.x;
import com.dratelix.smart.R;
import com.elvoro.iVMS.channelmanager.SelectedChannel;
import com.elvoro.iVMS.global.GlobalAppManager;
import com.elvoro.iVMS.global.GlobalApplication;

import unnamed.ErrorHelper;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;

public class DeviceInfo{
	/**
	 * Idle span of 15 s. LogoutChecker compares lastActionTime against it and also waits this long
	 * before checking again.
	 */
	private final static long LOGOUT_DELAY_MS = 15000L;
	
    /**
     * The current list object is cleared in place before the given list is stored as is, so anyone
     * still holding the old reference sees it empty. Passing the current list itself leaves it
     * empty, because the clear runs first.
     */
    public synchronized void setChannelList(ArrayList<ChannelInfo> channelList) {
        this.channelList.clear();
        this.channelList = channelList;
    }
    /**
     * Static lock shared by every DeviceInfo. login holds it while pruning the global
     * selected-channel list, so two devices logging in at once do not edit that list together.
     */
    private static Object SELECTED_LIST_LOCK = new Object();
    	private static final String LOG_TAG = "DeviceInfo";
		//------------------------------------------------------------------------------------
		//公共字段部分 数据库字段
	    private long 	id= 0;//数据库中的ID
		private String  name="";//设备名称
		private String  serialNo="";//序列号
		/**
		 * Only 1 selects address and port. The constructor and isSameDevice treat any other value
		 * as DDNS, while doLogin resolves DDNS only for 0 and 2.
		 */
		private int 	regMode= 0;//注册模式,   0.域名模式 1.IP注册模式 2.DDNS模式
		private String  address="";//IP地址
		/**
		 * resolveDdns overwrites this with the port returned by the resolve server, so after a
		 * DDNS login it holds that port rather than one the user entered.
		 */
		private int 	port= 8000;//端口
		private String  userName="";//用户名
		private String  password="";//密码
		private int 	channelCount= 0;//模拟通道个数
		private int 	startChannelNo= 1;//模拟起始通道号
		private int 	ipChannelCount= 0;//IP通道个数
		private int 	startIPChannelNo= 33;//IP起始通道号
		private int 	zeroChannelCount = 0;//零通道个数
		private int 	startZeroChannelNo = 1;//起始的0通道号,
		private String  ddnsAddress="";//ddns接入地址
		private String  ddnsMarker="";//ddns标识
		private int 	ddnsPort= 80;//ddns端口号
		//------------------------------------------------------------------------------------
		//非数据库部分
        private String resolvedAddress = "";//域名解析所得到的服务器地址
		/**
		 * volatile covers only the reference swap that doLogin performs at its end, not changes
		 * made to the elements of the list.
		 */
		private volatile ArrayList<ChannelInfo>	channelList;
		/**
		 * -1 means there is no session. While it holds any other value, doLogin returns READY
		 * without contacting the device; logout and initUserId put it back to -1.
		 */
		private int 	userId = -1;
		private boolean	online = false;
		/**
		 * Set from NET_DVR_GetLastError after a failed resolve, login or IP-channel query. It is
		 * not reset on success, so it can hold a code from an earlier attempt.
		 */
		private int 	lastErrorCode = -1;
		private int 	domainID;//域名服务器用到的参数,在数据库中没有
		private int alarmCount;//设备防区数
		private byte[] alarmOutInfo;//防区的类型信息
		private int MsgPushRcvFlag;
		
		/**
		 * Changed under the instance lock by the increment and decrement helpers and zeroed by
		 * logout. LogoutChecker reads it when it runs.
		 */
		private int activeCount = 0;
		/**
		 * Set only on the transition of activeCount to zero. LogoutChecker clears it after logging
		 * out or when it finds actions still running.
		 */
		private boolean logoutScheduled = false;
    	private long lastActionTime;
    /**
     * 登录结果
     */
    public static enum LoginResult{
    	SUCC,
    	READY,
    	FAIL
    };
	/**
	 * Leaves every stored field at its default but creates an empty channel list and login-info
	 * holder, so getters and login() work before any setter is called.
	 */
	public DeviceInfo()
	{
		this.channelList = new ArrayList<ChannelInfo>();
		this.loginInfo = new x();
	}
	
	/**
	 * address and port go into address and port only when regMode is 1. For any other mode they
	 * are stored as the DDNS server address and port, and address stays empty while port stays
	 * 8000.
	 */
	public DeviceInfo(String name,			//设备名称
					  String ddnsMarker,		//设备ddns标识
					  int regMode, 				//域名模式
					  String address,			//设备IP地址
					  int port,					//设备端口
					  String userName,			//用户名
					  String password)			//密码
	{
		this.channelList = new ArrayList<ChannelInfo>();
		this.loginInfo = new x();
		this.name = name;
		this.ddnsMarker = ddnsMarker;
		this.regMode = regMode;
		if(1 == this.regMode)
		{
			this.address = address;
			this.port = port;
		}
		else
		{
			this.ddnsAddress = address;
			this.ddnsPort = port;
		}
		this.userName = userName;
		this.password = password;
	}
	
	/**
	 * Marks the session as gone without calling the SDK logout, so the next login() performs a
	 * full login instead of returning READY.
	 */
	public void initUserId() {
		userId = -1;
	}
	
	public byte[] getAlarmOutInfo()
	{
		return alarmOutInfo;
	}
	
	public void setAlarmOutInfo(byte[] alarmOutInfo)
	{
		this.alarmOutInfo = alarmOutInfo;
	}
	
    /**
     * Treats the array as zero-terminated: the bytes up to the first 0, or the whole array if
     * there is none, are decoded as ASCII. For example {'1','0',0,'9'} gives "10".
     */
    private String toAsciiString(byte[] value) {
        String result = null;
        int length = value.length;
        for (int i = 0; i < length; ++i) {
            if (value[i] == 0) {
                length = i;
                break;
            }
        }
        try {
            result = new String(value, 0, length, "ASCII");
        } catch (UnsupportedEncodingException e) {
        }
        return result;
    }
	
    private static String resolveHost(String host) {
        String resolved = null;
        try {
            if (host.startsWith("http://")) {
                resolved = InetAddress.getByName(host.substring(7))
                        .getHostAddress();
            } else {
                resolved = InetAddress.getByName(host).getHostAddress();
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return resolved;
    }
    
    /**
     * Used in IP mode. It stores the result in resolvedAddress, which doLogin passes to the SDK
     * login, and returns false for a null address or a failed lookup.
     */
    private boolean resolveAddress() {
        boolean result = false;
        if (null != address) {
            resolvedAddress = resolveHost(address);
            if (null != resolvedAddress) {                
                result = true;
            }
        }
        return result;
    }
    
    /**
     * Resolves the DDNS server host, then queries it twice at most. The first query passes
     * ddnsMarker as the fourth argument; if that fails, the second passes it as the sixth with an
     * empty fourth. On a success, resolvedAddress and port take the values returned in
     * resolvedInfo. The SDK error is recorded only when both queries fail.
     */
    private boolean resolveDdns() {
        boolean result = false;
        String serverAddr;
        if(null == ddnsAddress){
        	return result;
        }
        serverAddr = resolveHost(ddnsAddress);
        if (null == serverAddr) {
            return result;
        }
        Y resolvedInfo = new Y();
        if (HCNetSDK.getInstance().NET_DVR_GetDVRIPByResolveSvr_EX(serverAddr, (short)ddnsPort, ddnsMarker, (short)ddnsMarker.length(), null, (short)0, resolvedInfo)) {
        	resolvedAddress = toAsciiString(resolvedInfo.b);
        	port = resolvedInfo.a;
            result = true;
        } else
        if (HCNetSDK.getInstance().NET_DVR_GetDVRIPByResolveSvr_EX(serverAddr, (short)ddnsPort, "", (short)0, ddnsMarker, (short)ddnsMarker.length(), resolvedInfo)) {
        	resolvedAddress = toAsciiString(resolvedInfo.b);
        	port = resolvedInfo.a;
            result = true;
        } else {
            setLastErrorCode(HCNetSDK.getInstance().NET_DVR_GetLastError());
        }
        return result;
    }
	/**
	 * 登录时返回的设备信息
	 */
	private x loginInfo;
	
	/**
	 * 登录设备，并按返回的设备信息重建通道列表
	 * @return 登录结果
	 */
	private  LoginResult doLogin()
	{
		LoginResult rt = LoginResult.FAIL;
		// An existing session short-circuits to READY, so repeated calls from login() neither
		// query the device nor rebuild the list.
		if(-1 != userId)
		{
			rt = LoginResult.READY;
			return rt;
		}
		
        // Any regMode other than 0, 1 or 2 skips both lookups and logs in with whatever
        // resolvedAddress already holds, which is empty on a new instance.
        if (1 == regMode) {
            if (!resolveAddress()) {
                setOnline(false);
                return rt;
            }
        } else if (2 == regMode
                || 0 == regMode) { //DDNS登陆模式
            if (!resolveDdns()) {
                setOnline(false);
                return rt;
            }
        }      
		// Replaced on every login attempt. login() later reads loginInfo.h from this same object
		// for its fallback channel.
		loginInfo = new x();
		userId = HCNetSDK.getInstance().NET_DVR_Login_V30(resolvedAddress, port, userName, password, loginInfo);
		// On failure the SDK error is recorded both on this device and in the shared ErrorHelper,
		// and the previous channel list stays in place.
		if(-1 == userId)
		{
			setOnline(false);
			setLastErrorCode(HCNetSDK.getInstance().NET_DVR_GetLastError());
			ErrorHelper.getInstance().setLastError(HCNetSDK.getInstance().NET_DVR_GetLastError());
			return rt;
		}	
		Log.i(LOG_TAG, "零通道个数： " + loginInfo.i);
		setZeroChannelCount(loginInfo.i);		
	    setOnline(true);
		alarmCount = loginInfo.b;
		// The list is rebuilt from scratch with the entries from loginInfo.d added first. The
		// removal loop below indexes by position and relies on that order. It is built apart and
		// put in place at the end, since the UI thread may be going through the current list.
		ArrayList<ChannelInfo> channelList = new ArrayList<ChannelInfo>();
		// One type-1 entry is added per count in loginInfo.d, named "01", "02" and so on, and
		// numbered from loginInfo.h. With d = 4 and h = 1 the entries get numbers 1 to 4.
		setChannelCount(loginInfo.d);
		setStartChannelNo(loginInfo.h);
		String channelName = null;
		if(loginInfo.d > 0)
		{
			for(int i = 0; i < loginInfo.d; i++)
			{		
				channelName = String.format("%02d", i + 1);
				int channelNo = i + loginInfo.h;
				ChannelInfo channel = new ChannelInfo(id, channelName, 1, channelNo, true);
				channel.setDevice(this);
				channelList.add(i, channel);
			}
		}
		//获取IP代理通道，添加到channelList
		K ipParaCfg = new K();
		if(HCNetSDK.getInstance().NET_DVR_GetDVRConfig(userId, 1062, 0, ipParaCfg))
		{
			//首先移除重复的通道,并同步数组大小到登陆返回值
			
			ArrayList<ChannelInfo> eliminateChannelList = new ArrayList<ChannelInfo>();
			// Example: with four analog entries and ipParaCfg.a starting {1,0,1,1}, the entry at
			// index 1 (channel 2) is collected for removal.
			for(int i = 0;i<loginInfo.d;i++){
				if(ipParaCfg.a[i]==0x0){//值为0的模拟通道从列表中移除
					eliminateChannelList.add(channelList.get(i));
				}
				
			}	
			//去除模拟通道错误列表
			channelList.removeAll(eliminateChannelList);
			// channelCount becomes the number of analog entries kept, and the survivors are
			// renamed consecutively. In the example above, channels 1, 3 and 4 become "01", "02"
			// and "03" but keep their channel numbers.
			this.setChannelCount(channelList.size() );
			for(int i = 0;i<channelList.size();i++){
				channelName = String.format("%02d", i + 1);
				channelList.get(i).setName(channelName);
			}

			// A type-0 entry is added for each of the first ipParaCfg.c slots whose b is nonzero,
			// numbered i + ipParaCfg.e. Names come from the slot index, so skipped slots leave
			// gaps: if only slots 0 and 2 pass, the names are "01" and "03".
			int ipChannelCount = 0;
			for(int i = 0; i < ipParaCfg.c; i++)
			{
				boolean ipChannelOnline = ipParaCfg.f[i].b == 0 ? false:true;//是否在线
				if(ipChannelOnline)
				{
					int ipChannelNo = i + ipParaCfg.e;					
					channelName = String.format("%02d", i + 1);	
					ChannelInfo channel = new ChannelInfo(id, channelName, 0, ipChannelNo, ipChannelOnline);
					channel.setDevice(this);
					channelList.add(channel);
					ipChannelCount++;					
				}
				
			}
			// The count covers only the entries actually added, while startIPChannelNo takes
			// ipParaCfg.e even when none were added.
			setIPChannelCount(ipChannelCount);
			setStartIPChannelNo(ipParaCfg.e);			
		}else{
			// When the query fails, the analog entries are not filtered and the IP channel count
			// and start keep their earlier values.
			setLastErrorCode(HCNetSDK.getInstance().NET_DVR_GetLastError());
		}
        // The zero channel (type 3, number 1, stream type 0) is added last, only when the login
        // reported at least one and struZeroChanCfg.a reads 1 after the config call.
        if(getZeroChannelCount() > 0)
        {
        	ag struZeroChanCfg = new ag();         
            HCNetSDK.getInstance().NET_DVR_GetDVRConfig(getUserID(), 1102, 1, struZeroChanCfg);
            if(1 == struZeroChanCfg.a){
            	String zeroChannelName = GlobalApplication.getInstance().getResources().getString(R.string.zero_lable);
            	ChannelInfo channel = new ChannelInfo(id, zeroChannelName, 3, 1, true);
                channel.setDevice(this);
                channel.setStreamType(0);        
                channelList.add(channel);                	
            }
        }
		// This is the only place the new list replaces the old one; every return above it leaves
		// the previous list in place.
		this.channelList = channelList;
		rt = LoginResult.SUCC;
		return rt;
	}
	
	/**
	 * 刷新最后处理设备的时间
	 */
	public void refreshLastActionTime() {
		// Sets the timestamp from which LogoutChecker measures idle time.
		lastActionTime = System.currentTimeMillis();
	}

    /**
     * 增加对进行中动作的计数
     */
    private void incrementActiveCount() {
        synchronized (this) {
            ++activeCount;
        }
    }

    /**
     * 减少对进行中动作的计数，到0时标记登出已调度。
     */
    private void decrementActiveCount() {
        synchronized (this) {
            --activeCount;
            if (activeCount == 0 && !logoutScheduled) {
                logoutScheduled = true;
            }
        }
    }

	/**
	 * logout device 
	 * 
	 * using this method must be very care full, make sure 
	 * there are no other device work in others thread
	 */
	public void logout()
	{
	    // Runs under the instance lock, so it waits for a login or a channel-name update in
	    // progress. The online flag, channel list and counts are left unchanged.
	    synchronized (this) {
	        activeCount = 0;
	        if(-1 != userId)
	        {
	            HCNetSDK.getInstance().NET_DVR_Logout_V30(userId);
	            userId = -1;
	        }
	    }
	}
	
	/**
	 * Copies this device's settings into the argument, the opposite direction to setValueDevice.
	 * Serial number and id are included, and setID also rewrites the device id of the target's
	 * channels. The channel list, session handle and start channel numbers are not copied.
	 */
	public void cloneDevice(DeviceInfo device)
	{
		device.setSerialNo(serialNo);
		device.setID(id);
		device.setName(name);
		device.setRegMode(regMode);
		device.setAddress(address);
		device.setDDNSAddress(ddnsAddress);
		device.setDDNSMarker(ddnsMarker);
		device.setPort(port);
		device.setDDNSPort(ddnsPort);
		device.setOnline(online);
		device.setUserName(userName);
		device.setPassword(password);
		device.setChannelCount(channelCount);
		device.setIPChannelCount(ipChannelCount);
		device.setZeroChannelCount(zeroChannelCount);
	}
		
	/**
	 * Pulls settings from the argument into this device. Unlike cloneDevice it leaves id and
	 * serial number unchanged, so edited values can be applied without changing identity.
	 */
	public void setValueDevice(DeviceInfo device)
	{
		this.setName(device.getName());
		this.setRegMode(device.getRegMode());
		this.setAddress(device.getAddress());
		this.setDDNSAddress(device.getDDNSAddress());
		this.setDDNSMarker(device.getDDNSMarker());
		this.setPort(device.getPort());
		this.setDDNSPort(device.getDDNSPort());
		this.setOnline(device.isOnLine());
		this.setUserName(device.getUserName());
		this.setPassword(device.getPassword());
		this.setChannelCount(device.getChannelCount());
		this.setIPChannelCount(device.getIPChannelCount());
		this.setZeroChannelCount(device.getZeroChannelCount());
	}
	
	public void setStartChannelNo(int value)
	{			
		this.startChannelNo = value;
	}
	
	public void setChannelCount(int value)
	{		
		this.channelCount = value;
	}
	
	public void setStartIPChannelNo(int value)
	{	
		this.startIPChannelNo = value;
	}
	
	public String getDDNSAddress()
	{
		return ddnsAddress;
	}
	
	public void setDDNSAddress(String value)
	{
		this.ddnsAddress = value;
	}
	
	public String getAddress()
	{
		return address;
	}
	
	public void setAddress(String value)
	{
		this.address = value;
	}
	
	public String getPassword()
	{
		return password;
	}
	
	public void setPassword(String value)
	{
		this.password = value;
	}
	
	public int getRegMode()
	{
		return regMode;
	}
	
	public void setRegMode(int value)
	{
		this.regMode = value;
	}
	
	public int getStartZeroChannelNo()
	{
		return startZeroChannelNo;
	}
	
	public void setStartZeroChannelNo(int value)
	{
		this.startZeroChannelNo = value;
	}
	
	public String getName()
	{
		return name;
	}
	
	public void setName(String value)
	{
		this.name = value;
	}
	
	public int getChannelCount()
	{
		return channelCount;
	}
	
	public int getIPChannelCount()
	{
		return ipChannelCount;
	}
	
	public void setIPChannelCount(int value)
	{
		this.ipChannelCount = value;
	}
	
	public int getZeroChannelCount()
	{
		return zeroChannelCount;
	}
	
	public void setZeroChannelCount(int value)
	{
		this.zeroChannelCount = value;
	}
	
	public String getDDNSMarker()
	{
		return ddnsMarker;
	}
	
	public void setDDNSMarker(String value)
	{
		this.ddnsMarker = value;
	}
	
	public int getPort()
	{
		return port;
	}
	
	public void setPort(int value)
	{
		this.port = value;
	}
	
	public int getStartIPChan()
	{
		return startIPChannelNo;
	}
	
    public int getStartChan() {
    	return startChannelNo;
    }
	
    public int getDDNSPort() {
		return ddnsPort;
	}

	public void setDDNSPort(int value) {
		this.ddnsPort = value;
	}
	
	public String getUserName()
	{
		return userName;
	}
	
	public void setUserName(String value)
	{
		this.userName = value;
	}
	
	//ID是DeviceInfo的唯一标识，在deviceList中找到device后，用其他的属性
	//无法在deviceList中找到相应的数据，所要更新channelList中的deviceID来保证一致性
	public void setID(long id) {
		this.id = id;
		// Only channels already in the list are updated; channels created later by doLogin read
		// the id field when they are constructed.
		for (ChannelInfo channel : channelList) {
			channel.setDeviceID(this.id);
		}
	}
	public long getID()
	{
		return id;
	}
	public boolean isOnLine(){
		
		return online;
	}
	
	
	public void setOnline(boolean online)
	{
		this.online = online;
	}
	
	public String getSerialNo()
	{
		return serialNo;
	}
	
	public void setSerialNo(String value)
	{
		this.serialNo = value;
	}
	
	public ArrayList<ChannelInfo> getChannelList()	{
		return channelList;
	}
	
	public int getUserID()
	{
		return userId;
	}
	
	public int getLastErrorCode() {
		return lastErrorCode;
	}
	
	public void setLastErrorCode(int code) {
		lastErrorCode = code;
	}
	
	public int getAlarmCount() {
		return alarmCount;
	}
	
	public int getType() {
		return type;
	}
	
	public void setType(int type) {
		this.type = type;
	}

	public int getMsgPushRcvFlag() {
		return MsgPushRcvFlag;
	}

	public void setMsgPushRcvFlag(int msgPushRcvFlag) {
		MsgPushRcvFlag = msgPushRcvFlag;
	}

	private int type;
	
	/**
	 * Matches by connection target, not by id. Both devices need the same regMode; mode 1 then
	 * compares address and port, and every other mode compares DDNS address, marker and DDNS port.
	 * Two mode-1 entries with the same address on ports 8000 and 8001 do not match.
	 */
	public boolean isSameDevice(Object other)
	{
		boolean result = false;
	    if (other == this) return true;
		if(other instanceof DeviceInfo)
		{
			DeviceInfo device = (DeviceInfo)other;
			if(device.getRegMode() == regMode)
			{
				if(1 == regMode)
				{
					return address.equals(device.getAddress()) && port == device.getPort() ? true:false;
				}
				else
				{
					return getDDNSAddress().equals(device.getDDNSAddress()) && getDDNSMarker().equals(device.getDDNSMarker()) && ddnsPort == device.getDDNSPort() ? true : false;
				}
			}
		}
		
		return result;
	}

	/* 
	 * @param domainID the enterpriseID/domainID to set
	 */
	public void setDomainID(int domainID) {
		this.domainID = domainID;
	}
	
	/* 
	 * @return the enterpriseID/domainID
	 */
	public int getDomainID() {
		return domainID;
	}

    /**
     * 尝试登录设备，可重复调用此方法
     * @return 登录结果
     */
    public LoginResult login() {
        LoginResult result = LoginResult.FAIL;
        synchronized (this) {    
            // Concurrent callers take turns here; the second one finds userId already set and gets
            // READY.
            result = doLogin();
            // After any outcome, including FAIL, an empty list gets one placeholder type-1 entry
            // named "01", numbered loginInfo.h + 1, with channel count and start channel set to 1.
            if(channelList.size() < 1){
            	ChannelInfo channel = new ChannelInfo(this.id, String.format("%02d", 1), 1, loginInfo.h + 1, true);
				channel.setDevice(this);
				this.setChannelCount(1);
				this.setStartChannelNo(1);
				channelList.add(channel);
				
            }
           
            //判断当前解析出来的通道 是否处于被选中状态
            if(LoginResult.SUCC == result)
            {
                synchronized (SELECTED_LIST_LOCK) {
                    // Matches are gathered first and removed after the loop, because removing
                    // inside the for-each would throw ConcurrentModificationException.
                    ArrayList<SelectedChannel> deleteList = new ArrayList<SelectedChannel>();
                    ArrayList<SelectedChannel> selectedList = GlobalAppManager.getInstance().getSelectedList();
                    for(SelectedChannel checkChan: selectedList)
                    {
                        //只处理本设备上的通道
                        if(checkChan.getDeviceID() == getID())
                        {
                            //查找新创建的通道列表中是否含有旧通道的相关项
                            boolean foundSame = false;
                            for(ChannelInfo findChan: channelList)
                            {
                                if(findChan.getChannelType() == checkChan.getChannelType() && findChan.getChannelNo() == checkChan.getChannelNo())
                                {
                                    foundSame = true;
                                    break;
                                }
                            }
                            
                            //如果没有找到需要删除的通道
                            if(!foundSame)
                            {
                                deleteList.add(checkChan);
                            }
                        }
                    }
                    
                    if(deleteList.size() > 0)
                    {
                        //删除无用的列表项
                        selectedList.removeAll(deleteList);                    
                    }
                }
            }
            
          //保存通道原名字
            if(LoginResult.SUCC == result)
            {
                // Names are fetched on a separate thread, which takes the instance lock once this
                // login has released it.
                new ChannelNameUpdater().start();            	
            }
        }
        return result;
    }

    /**
     * 无进行中的动作且空闲超时后登出
     */
    private class LogoutChecker implements Runnable {

        @Override
        public void run() {
            if (activeCount == 0) {
                if (System.currentTimeMillis() - lastActionTime < LOGOUT_DELAY_MS) {
                    GlobalApplication.getInstance().getHandler().postDelayed(new LogoutChecker(), LOGOUT_DELAY_MS);
                } else {
                    logout();
                    logoutScheduled = false;
                }
            } else {
                logoutScheduled = false;
            }
        }
    }

    /**
     * 通道名称更新回调
     */
    public static interface OnUpdateChannelNameListener {
    	void onUpdateChannelName();
    }
    private OnUpdateChannelNameListener onUpdateChannelNameListener;
    
    public void setOnUpdateChannelNameListener(OnUpdateChannelNameListener onUpdateChannelNameListener) {
    	this.onUpdateChannelNameListener = onUpdateChannelNameListener;
    }
    /**
     * 依次取通道名称，并保存到通道中
     */
    private class ChannelNameUpdater extends Thread {
        @Override
        public void run(){            
            String t_SourceName;
            // Stops at the first zero channel (type 3). doLogin adds that channel last, so no
            // ordinary entries are skipped. Runs under the instance lock, so a login, list
            // replacement or reset waits until the names are written.
            synchronized (DeviceInfo.this) {
                for(int i = 0; i < channelList.size(); i++)
                {
                    ChannelInfo channel = channelList.get(i);
                    if(3 == channel.getChannelType())
                    {
                        break;
                    }
                
                    // NET_DVR_GetDVRConfig with command 1002 and the channel number fills
                    // tmpPicParam. When the query fails, that channel keeps its name and no
                    // callback is made.
                    P tmpPicParam = new P();
                    if(HCNetSDK.getInstance().NET_DVR_GetDVRConfig(getUserID(), 1002, channel.getChannelNo(), tmpPicParam))
                    {
                        int t_len = 0;                            
                        // The length stops at the first zero byte or the end of the array; five
                        // nonzero bytes followed by a 0 give t_len 5.
                        for(int j = 0; j < tmpPicParam.a.length; j++) {
                            if(tmpPicParam.a[j] != 0)
                                t_len++;
                            else
                                break;
                        }
                        byte[] t_byteNickName = new byte[t_len];
                        System.arraycopy(tmpPicParam.a, 0, t_byteNickName, 0, t_len);
                        try {
                            // The name is set and marked updated only if GB2312 decoding succeeds,
                            // but the listener is called either way once the query has succeeded.
                            t_SourceName = new String(t_byteNickName, "GB2312");
                            channel.setName(t_SourceName);
                            channel.setIsNameUpdated(true);
                        
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }   
                        if (onUpdateChannelNameListener != null) {
                        	onUpdateChannelNameListener.onUpdateChannelName();
                        }
                    }
                }
            }
        }
    }

    /**
     * 重置DeviceInfo，同时清空通道列表
     *
     */
    public synchronized void reNewDevice() {
        // Resets the id and counts and empties the list object in place, so holders of the list
        // reference see it empty. Connection settings, credentials and userId are untouched, so
        // the SDK session stays open.
        setID(-1L);
        setChannelCount(0);
        setIPChannelCount(0);
        setZeroChannelCount(0);
        if (channelList != null) {
            channelList.clear();
        }
        setOnline(false);
    }

	public int getAlarmExportFlag() {
		return alarmExportFlag;
	}

	public void setAlarmExportFlag(int alarmExportFlag) {
		this.alarmExportFlag = alarmExportFlag;
	}
	private int alarmExportFlag;

}
