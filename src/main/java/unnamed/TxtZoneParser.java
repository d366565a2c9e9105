/*
 * Imports a home-automation configuration export into the app's database by building SQL strings
 * and passing them to SmartApplication.database. readZone reads the "#Zone" … "#EndZone" blocks of
 * a master file through getZoneString, queues one area insert per block and records each block's
 * device entries in deviceEntries. It then creates the per-device tables and calls findAreaFile.
 * findAreaFile opens "<areaname>.txt" beside the master file for each stored area and passes it to
 * parseAreaFile, which sorts marker sections into row lists, writes them through the insert
 * helpers and builds cDevice summary rows from deviceEntries. deleteAllTable drops these tables
 * and others so an import can start from empty ones.
 */
package unnamed;

import android.util.Log;

import com.smarthome.SmartApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * One instance carries deviceEntries from readZone into every parseAreaFile call, so the parsing
 * has to run on the object that read the zones.
 */
public class TxtZoneParser {

	/**
	 * Tag passed to every Log.i call in this class.
	 */
	private String logTag = "HDLTxtParser";
	/**
	 * Each element is {device name, type id, area id} taken from a zone block's second line.
	 * readZone replaces the list on every call, and parseAreaFile's type switch reads it. It is
	 * null until readZone has run.
	 */
	List<String[]> deviceEntries;

	public void createTable() {
	}

	/**
	 * Collects DROP TABLE IF EXISTS statements and runs them in one execList call. Because of IF
	 * EXISTS, a table that is missing or already dropped adds no failure, so the repeated names
	 * further down (scene, curtaininfo, airinfo) do nothing the second time.
	 */
	public void deleteAllTable() {
		// 删除表
		List<String> strList = new ArrayList<String>();
		String sql = "";
		sql = "DROP TABLE IF EXISTS cDevice";
		strList.add(sql);
		sql = "DROP TABLE IF EXISTS tv";
		strList.add(sql);
		sql = "DROP TABLE IF EXISTS tvshowdata";
		strList.add(sql);
		sql = "DROP TABLE IF EXISTS tvshowname";
		strList.add(sql);
		sql = "DROP TABLE IF EXISTS tvsatellite";
		strList.add(sql);
		sql = "DROP TABLE IF EXISTS tvsatellitedata";
		strList.add(sql);

		// light1 holds the rows that insertLightRows derives from light, so it is dropped along
		// with light.
		sql = "DROP TABLE IF EXISTS light";
		strList.add(sql);
		sql = "DROP TABLE IF EXISTS light1";
		strList.add(sql);
		sql = "DROP TABLE IF EXISTS lightname";
		strList.add(sql);
		sql = "DROP TABLE IF EXISTS lightdata";
		strList.add(sql);

		sql = "DROP TABLE IF EXISTS airname";
		strList.add(sql);
		sql = "DROP TABLE IF EXISTS airctrl";
		strList.add(sql);
		sql = "DROP TABLE IF EXISTS airinfo";
		strList.add(sql);
		sql = "DROP TABLE IF EXISTS airmode";
		strList.add(sql);

		sql = "DROP TABLE IF EXISTS curtain";
		strList.add(sql);
		sql = "DROP TABLE IF EXISTS curtaininfo";
		strList.add(sql);

		sql = "DROP TABLE IF EXISTS scene";
		strList.add(sql);
		sql = "DROP TABLE IF EXISTS sceneinfo";
		strList.add(sql);

		sql = "DROP TABLE IF EXISTS hdlscene";
		strList.add(sql);
		sql = "DROP TABLE IF EXISTS hdlsceneinfo";
		strList.add(sql);

		sql = "DROP TABLE IF EXISTS dvd";
		strList.add(sql);
		sql = "DROP TABLE IF EXISTS audio";
		strList.add(sql);
		sql = "DROP TABLE IF EXISTS media";
		strList.add(sql);
		sql = "DROP TABLE IF EXISTS mediadata";
		strList.add(sql);
		sql = "DROP TABLE IF EXISTS amplifier";
		strList.add(sql);
		sql = "DROP TABLE IF EXISTS camera";
		strList.add(sql);

		sql = "DROP TABLE IF EXISTS security";
		strList.add(sql);
		sql = "DROP TABLE IF EXISTS securityzone";
		strList.add(sql);
		sql = "DROP TABLE IF EXISTS securitystate";
		strList.add(sql);
		sql = "DROP TABLE IF EXISTS securityobj";
		strList.add(sql);

		sql = "DROP TABLE IF EXISTS hdplayer";
		strList.add(sql);
		sql = "DROP TABLE IF EXISTS projector";
		strList.add(sql);

		sql = "DROP TABLE IF EXISTS zyyx";
		strList.add(sql);
		sql = "DROP TABLE IF EXISTS zyyxinfo";
		strList.add(sql);

		sql = "DROP TABLE IF EXISTS kalaok";
		strList.add(sql);

		sql = "DROP TABLE IF EXISTS hot";
		strList.add(sql);

		sql = "DROP TABLE IF EXISTS em";
		strList.add(sql);

		sql = "DROP TABLE IF EXISTS diiva";
		strList.add(sql);
		sql = "DROP TABLE IF EXISTS diivazone";
		strList.add(sql);
		sql = "DROP TABLE IF EXISTS diivasource";
		strList.add(sql);

		// area and localinfo hold the zone list. readZone numbers zones 1, 2, … by block order, so
		// dropping area lets the next import create it again and start its ids from 1.
		sql = "DROP TABLE IF EXISTS area";
		strList.add(sql);
		sql = "DROP TABLE IF EXISTS localinfo";
		strList.add(sql);

		sql = "DROP TABLE IF EXISTS device";
		strList.add(sql);
		sql = "DROP TABLE IF EXISTS scene";
		strList.add(sql);

		sql = "DROP TABLE IF EXISTS deviceinfo";
		strList.add(sql);

		sql = "DROP TABLE IF EXISTS lampinfo";
		strList.add(sql);// 灯光信息

		sql = "DROP TABLE IF EXISTS tvinfo";
		strList.add(sql);// 电视信息

		sql = "DROP TABLE IF EXISTS curtaininfo";
		strList.add(sql);// 窗帘信息

		sql = "DROP TABLE IF EXISTS airinfo";
		strList.add(sql);// 空调
		sql = "DROP TABLE IF EXISTS dvdinfo";
		strList.add(sql);// DVD信息

		sql = "DROP TABLE IF EXISTS hdplayerinfo";
		strList.add(sql);// 蓝光信息

		sql = "DROP TABLE IF EXISTS painfo";
		strList.add(sql);// 功放
		sql = "DROP TABLE IF EXISTS mediainfo";
		strList.add(sql);// 媒体

		sql = "DROP TABLE IF EXISTS projectorinfo";
		strList.add(sql);// 投影仪信息

		sql = "DROP TABLE IF EXISTS camerainfo";
		strList.add(sql);// 摄像头

		// All the drops go to the database in a single list, in the order they were added.
		SmartApplication.database.execList(strList);
	}

	public void execCreateTable(List<Integer> areaIdList) {
	}

	/**
	 * Returns the path of the first area file that is missing or can't be opened, or "" when every
	 * area file was parsed.
	 */
	public String readZone(File file) {
		// 读取各区域段
		List<List<String>> zoneStringList = getZoneString(file);
		// Counts only blocks closed by "#EndZone"; an unclosed last block is absent from this
		// list.
		Log.i(logTag, "strCount = " + zoneStringList.size());

		// A fresh list on each call keeps entries from an earlier import out of this one's cDevice
		// rows.
		deviceEntries = new ArrayList<String[]>();
		List<Integer> areaIdList = new ArrayList<Integer>();
		List<String> strList = new ArrayList<String>();
		String sql = "";
		// area, localinfo and cDevice come first in the batch, so the area inserts queued in the
		// loop below find their table.
		sql = "create table if not exists area (id integer primary key autoincrement, areaname text, iconname text);";
		strList.add(sql);
		sql = "create table if not exists localinfo (id integer primary key autoincrement,infoid integer, name text, iconname text,type integer,parentid integer,sort integer);";
		strList.add(sql);
		sql = "create table if not exists cDevice (id integer primary key autoincrement, cid integer,cname text,iconname text,netid integer,devid integer,devno integer, areaid integer);";
		strList.add(sql);

		// areaId is the block's position plus one. parseAreaFile compares it with the stored area
		// ids, so entries match only when area rows received ids 1, 2, … in block order.
		for (int i = 0; i < zoneStringList.size(); i++) {
			int areaId = i + 1;
			List<String> str = zoneStringList.get(i);
			Log.i(logTag, "str = " + str.get(0));
			// The first line of a block is the "#Zone" marker line itself, split on '*'. For
			// "#Zone*Living*Lounge", the icon becomes "zone_living" and the area name "Lounge". A
			// line with fewer than three fields throws ArrayIndexOutOfBoundsException.
			String[] areaInfo = str.get(0).split("\\*");
			for (int j = 0; j < areaInfo.length; j++) {
				Log.i(logTag, "areaInfo =" + areaInfo[j]);
			}
			String icon = "zone_" + areaInfo[1].toLowerCase();
			// 单引号转义，避免名称破坏 SQL 语句
			sql = "insert into area(areaname,iconname) values('" + areaInfo[2].replace("'", "''")
					+ "','" + icon.replace("'", "''") + "');";
			strList.add(sql);

			// Only the second line of a block is read for devices. Further lines are kept in the
			// block but ignored here.
			String[] areaDeviceInfo = null;
			if (str.size() > 1) {
				areaDeviceInfo = str.get(1).split("\\*");
				areaIdList.add(areaId);
			}
			if (areaDeviceInfo != null) {
				for (int j = 0; j < areaDeviceInfo.length; j++) {
					Log.i(logTag, "areaDeviceInfo =" + areaDeviceInfo[j]);
					// Each '*'-separated item is "name/typeid". In block 3, "TV/1*Lamps/2" yields
					// {"TV","1","3"} and {"Lamps","2","3"}. An item without '/' throws on info[1].
					String[] info = areaDeviceInfo[j].split("/");
					Log.i(logTag, "infoName=" + info[0] + ",,info.id="
							+ info[1]);
					deviceEntries.add(new String[] { info[0], info[1],
							areaId + "" });
				}
			}

		}
		// The device tables are added after the area inserts and use IF NOT EXISTS, so a repeated
		// import keeps any rows already in them.
		sql = "create table if not exists diiva (id integer primary key autoincrement, diivaname text, subnet integer, devid integer,areaid integer);";
		strList.add(sql);
		sql = "create table if not exists diivasource (id integer primary key autoincrement, sourcename text, sourcenum integer, areaid integer,iconname text);";
		strList.add(sql);
		sql = "create table if not exists diivazone (id integer primary key autoincrement, zonename text, zonenum integer, areaid integer);";
		strList.add(sql);
		sql = "create table if not exists tv (id integer primary key autoincrement, subnet integer, devid integer, dtype integer, object1 integer, object2 integer,cotrltype text,areaid integer);";
		strList.add(sql);
		sql = "create table if not exists tvshowdata (id integer primary key autoincrement, subnet integer, devid integer, dtype integer, object1 integer, object2 integer,tvid integer, delay_time integer,areaid integer);";
		strList.add(sql);
		sql = "create table if not exists tvshowname (id integer primary key autoincrement,showid integer, listname text, iconname text,areaid integer);";
		strList.add(sql);
		sql = "create table if not exists tvsatellite (id integer primary key autoincrement, satelliteid integer, tvname text, choose integer,areaid integer);";
		strList.add(sql);
		sql = "create table if not exists tvsatellitedata (id integer primary key autoincrement, subnet integer, devid integer, dtype integer, object1 integer, object2 integer,tvid integer, delay_time integer,areaid integer);";
		strList.add(sql);

		sql = "create table if not exists light (id integer primary key autoincrement, subnet integer, devid integer, unknow integer, channelno integer, lightness integer, starttime integer,endtime integer,types integer,lightname text,areaid integer);";
		strList.add(sql);
		sql = "create table if not exists light1 (id integer primary key autoincrement, subnet integer, devid integer, dtype integer, object1 integer, object2 integer,lightname text,areaid integer);";
		strList.add(sql);
		sql = "create table if not exists lightname (id integer primary key autoincrement,sceneid integer, scenename text, iconname text,areaid integer);";
		strList.add(sql);
		sql = "create table if not exists lightdata (id integer primary key autoincrement, subnet integer, devid integer, dtype integer, object1 integer, object2 integer, sceneid integer,areaid integer);";
		strList.add(sql);

		sql = "create table if not exists airname (id integer primary key autoincrement,airid integer, airname text,subnet integer, devid integer,airtype integer,areaid integer);";
		strList.add(sql);
		sql = "create table if not exists airctrl (id integer primary key autoincrement,ctrlid integer, ctrlname text, temperature text, airid integer,areaid integer);";
		strList.add(sql);
		sql = "create table if not exists airinfo (id integer primary key autoincrement, name text, subnet integer, devid integer,dtype integer, object1 integer, object2 integer,remarks text,ctrlid integer,airid integer,usewind integer,areaid integer);";
		strList.add(sql);

		sql = "create table if not exists curtain (id integer primary key autoincrement, curtainname text,curtainid integer,areaid integer);";
		strList.add(sql);
		sql = "create table if not exists curtaininfo (id integer primary key autoincrement, name text, subnet integer, devid integer,dtype integer, object1 integer, object2 integer, curtainid integer, areaid integer);";
		strList.add(sql);

		sql = "create table if not exists dvd (id integer primary key autoincrement, name text, subnet integer, devid integer,dtype integer, object1 integer, object2 integer,areaid integer);";
		strList.add(sql);

		sql = "create table if not exists media (id integer primary key autoincrement, mediaid integer, name text,areaid integer);";
		strList.add(sql);
		sql = "create table if not exists mediadata (id integer primary key autoincrement, mediaid integer, subnet integer, devid integer,dtype integer, object1 integer, object2 integer,areaid integer);";
		strList.add(sql);
		sql = "create table if not exists amplifier (id integer primary key autoincrement, name text, subnet integer, devid integer,dtype integer, object1 integer, object2 integer,areaid integer);";
		strList.add(sql);

		sql = "create table if not exists scene (id integer primary key autoincrement, scenename text,iconname text,areaid integer);";
		strList.add(sql);
		sql = "create table if not exists sceneinfo (id integer primary key autoincrement,subnet integer, devid integer, dtype integer, object1 integer, object2 integer,devicename text,ctrlname text,indexs integer,delayed integer,sceneid integer);";
		strList.add(sql);

		sql = "create table if not exists hdlscene (id integer primary key autoincrement,sceneid integer, scenename text,iconname text,areaid integer);";
		strList.add(sql);
		sql = "create table if not exists hdlsceneinfo (id integer primary key autoincrement,subnet integer, devid integer, dtype integer, object1 integer, object2 integer,sceneid integer,areaid integer);";
		strList.add(sql);

		sql = "create table if not exists hdplayer (id integer primary key autoincrement, name text, subnet integer, devid integer,dtype integer, object1 integer, object2 integer,areaid integer);";
		strList.add(sql);
		sql = "create table if not exists projector (id integer primary key autoincrement, name text, subnet integer, devid integer,dtype integer, object1 integer, object2 integer,areaid integer);";
		strList.add(sql);

		sql = "create table if not exists camera (id integer primary key autoincrement, name text, type integer, ip text,port integer, admin text, pwd text, url text,tongdao text,tongdaonum text,areaid integer);";
		strList.add(sql);

		// Sends the whole batch at once: three base tables, one area insert per block, then the
		// device tables.
		SmartApplication.database.execList(strList);
		Log.i(logTag, "parentPath = " + file.getParent());
		// Area files are looked up in the directory that holds the master file.
		return findAreaFile(file.getParent());
	}

	// 返回 “#Zone” 到 “#EndZone” 段
	public List<List<String>> getZoneString(File file) {
		// 打开输入流
		FileInputStream is = null;
		// Builds the list of blocks. A line containing "#Zone" anywhere starts a new block, and
		// that marker line becomes the block's first entry. Later lines are added until a line
		// starting with "#EndZone", which is not stored and hands the block to the result. Reading
		// is UTF-8.
		try {
			is = new FileInputStream(file);
		} catch (FileNotFoundException e2) {
			e2.printStackTrace();
		}
		InputStreamReader isr = null;
		try {
			isr = new InputStreamReader(is, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			Log.i(logTag, "UnsupportedEncodingException");
			e1.printStackTrace();
		}
		BufferedReader bufferedReader = new BufferedReader(isr);

		// 读取到列表中
		List<List<String>> arrayList = new ArrayList<List<String>>();
		List<String> arr = null;
		while (true) {
			String line = null;
			try {
				line = bufferedReader.readLine();
				if (line == null)
					break;
				// Matching "#Zone" by contains lets the opening marker sit anywhere in the line,
				// while the closing marker must start the line. "#EndZone" does not contain
				// "#Zone", so a closing line never opens a block.
				if (line.contains("#Zone")) {
					Log.i(logTag, "line = " + line);
					arr = new ArrayList<String>();
				}
				if (arr != null) {
					if(!line.startsWith("#EndZone")){
						arr.add(line);
						Log.i(logTag, "line1 = " + line);
					}
				}
				// A block reaches the result only at its "#EndZone" line, so a block still open at
				// end of file is left out.
				if (line.startsWith("#EndZone")) {
					if (arr != null)
						arrayList.add(arr);
				}
			} catch (IOException e) {
				// A read error stops the scan, and the blocks completed so far are returned.
				e.printStackTrace();
				break;
			}
		}
		try {
			// Closing the BufferedReader also closes the InputStreamReader and file stream it
			// wraps.
			bufferedReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return arrayList;
	}

	/**
	 * Walks the areas stored in the database in list order and builds each file path, for example
	 * parent "cfg" and area "Lounge" give "cfg/Lounge.txt". It stops at the first area whose parse
	 * returns null and returns that path. Areas before it have already had their rows inserted.
	 */
	private String findAreaFile(String parentPath) {
		List<AreaInfo> areaList = SmartApplication.database.getAreaInfo();
		for (AreaInfo area : areaList) {
			String name = area.getAreaName();
			String filePath = parentPath + File.separator + name + ".txt";
			Log.i(logTag, "filePath = " + filePath);
			List<List<String>> deviceList = parseAreaFile(filePath,
					area.getId());
			if (deviceList == null) {
				return filePath;
			}
		}

		// Reached only when every area file parsed, which readZone passes back as "".
		return "";
	}

	/**
	 * Scans one area file with a set of section flags, writes the collected rows, then adds
	 * cDevice rows for this area. It returns null if the file is missing or can't be opened, and
	 * otherwise a non-null list that stays empty; findAreaFile tests only for null.
	 */
	private List<List<String>> parseAreaFile(String path, int areaId) {
		File file = new File(path);
		// A missing file is the case that makes findAreaFile return this path.
		if (!file.exists()) {
			return null;
		}

		// 打开输入流
		FileInputStream is = null;
		try {
			is = new FileInputStream(file);
		} catch (FileNotFoundException e2) {
			Log.i(logTag, "FileNotFoundException");
			e2.printStackTrace();
			return null;
		}
		InputStreamReader isr = null;
		try {
			isr = new InputStreamReader(is, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			Log.i(logTag, "UnsupportedEncodingException");
			e1.printStackTrace();
			return null;
		}

		// data reading
		BufferedReader bufferedReader = new BufferedReader(isr);
		// Nothing is added to this list; a non-null return only signals that the file was read.
		List<List<String>> arrayList = new ArrayList<List<String>>();
		// tv
		List<String[]> tvList = new ArrayList<String[]>();
		// Each list pairs with a flag for one marker. A marker line sets its flag, and every
		// following line becomes a comma-split row in that list until "#Enddevice".
		boolean isTV = false;
		List<String[]> tvShowList = new ArrayList<String[]>();
		boolean isShowTV = false;
		List<String[]> tvShowDeviceList = new ArrayList<String[]>();
		boolean isShowTVDevice = false;

		List<String[]> wxtvList = new ArrayList<String[]>();
		boolean isWXTV = false;
		List<String[]> wxtvDeviceList = new ArrayList<String[]>();
		boolean isWXTVDevice = false;

		// 灯光
		List<String[]> lightList = new ArrayList<String[]>();
		boolean isLight = false;
		List<String[]> lightScreenList = new ArrayList<String[]>();
		boolean isLightScreen = false;
		List<String[]> lightScreenDeviceList = new ArrayList<String[]>();
		boolean isLightScreenDevice = false;

		// 空调
		List<String[]> airList = new ArrayList<String[]>();
		boolean isAir = false;
		List<String[]> airModeList = new ArrayList<String[]>();
		boolean isAirMode = false;
		List<String[]> airWindModeList = new ArrayList<String[]>();
		boolean isAirWindMode = false;
		List<String[]> airDeviceList = new ArrayList<String[]>();
		boolean isAirDeviceMode = false;

		// 窗帘
		List<String[]> curtainList = new ArrayList<String[]>();
		boolean isCurtain = false;
		List<String[]> curtainDeviceList = new ArrayList<String[]>();
		boolean isCurtainDevice = false;
		// hdlscene
		List<String[]> screenList = new ArrayList<String[]>();
		boolean isScreen = false;
		List<String[]> screenDeviceList = new ArrayList<String[]>();
		boolean isScreenDevice = false;

		List<String[]> dvdList = new ArrayList<String[]>();
		boolean isDVD = false;
		List<String[]> audioList = new ArrayList<String[]>();
		boolean isAudio = false;
		List<String[]> mediaList = new ArrayList<String[]>();
		boolean isMedia = false;
		List<String[]> mediaDeviceList = new ArrayList<String[]>();
		boolean isMediaDevice = false;
		List<String[]> paList = new ArrayList<String[]>();
		boolean isPa = false;

		List<String[]> cameraList = new ArrayList<String[]>();
		boolean isCamera = false;

		// 安防
		List<String[]> securityList = new ArrayList<String[]>();
		boolean isSecurity = false;
		List<String[]> securityZoneList = new ArrayList<String[]>();
		boolean isSecurityZone = false;
		List<String[]> securityModeList = new ArrayList<String[]>();
		boolean isSecurityMode = false;
		List<String[]> securityStateList = new ArrayList<String[]>();
		boolean isSecurityState = false;

		// 蓝光周边
		List<String[]> blueLightList = new ArrayList<String[]>();
		boolean isBlueLight = false;
		List<String[]> tyjList = new ArrayList<String[]>();
		boolean isTyj = false;

		List<String[]> zyyxList = new ArrayList<String[]>();
		boolean isZyyx = false;
		List<String[]> zyyxDeviceList = new ArrayList<String[]>();
		boolean isZyyxDevice = false;

		List<String[]> zuheList = new ArrayList<String[]>();
		boolean isZuHe = false;
		List<String[]> zuheDeviceList = new ArrayList<String[]>();
		boolean isZuHeDevice = false;

		List<String[]> kalaokList = new ArrayList<String[]>();
		boolean isKaLaOK = false;

		List<String[]> hotList = new ArrayList<String[]>();
		boolean isHot = false;

		List<String[]> emList = new ArrayList<String[]>();
		boolean isEM = false;

		List<String[]> diivaList = new ArrayList<String[]>();
		boolean isDiiva = false;
		List<String[]> diivaZoneList = new ArrayList<String[]>();
		boolean isDiivaDevice = false;
		// Diiva zones and sources share one flag; the marker suffix held in str decides which list
		// gets each row.
		List<String[]> diivaSourceList = new ArrayList<String[]>();

		// str holds the suffix of the latest marker that carries an id, for example "3" from
		// "#deviceLightObject*3", and later rows append it as a foreign key. str1 holds the last
		// character of the air marker lines. Both carry over between sections until replaced.
		String str = "1";
		String str1 = "1";
		while (true) {
			String line = null;
			try {
				line = bufferedReader.readLine();
				
				if(line==null){					
					break;}
				// Clears every flag so the closing line and any lines after it join no section. A
				// section not closed before the next marker would take that marker line as a row,
				// because every marker ends in '*' and a longer marker such as "#deviceTVshow*"
				// does not contain "#deviceTV*".
				if(line.startsWith("#Enddevice")){
					if(isTV){ isTV = false;}
					if(isWXTV){ isWXTV = false;}
					if(isShowTV) isShowTV = false;
					if(isShowTVDevice) isShowTVDevice = false;
					if(isWXTVDevice) isWXTVDevice = false;
					if(isLight) isLight = false;
					if(isLightScreen) isLightScreen = false;
					if(isLightScreenDevice) isLightScreenDevice = false;
					if(isAir) isAir = false;
					if(isAirMode) isAirMode = false;
					if(isAirWindMode) isAirWindMode = false;
					if(isAirDeviceMode) isAirDeviceMode = false;
					if(isCurtain) isCurtain = false;
					if(isCurtainDevice) isCurtainDevice = false;
					if(isScreen) isScreen = false;
					if(isScreenDevice) isScreenDevice = false;
					if(isDVD) isDVD = false;
					if(isAudio) isAudio = false;
					if(isMedia) isMedia = false;
					if(isMediaDevice) isMediaDevice = false;
					if(isPa) isPa = false;
					if(isCamera) isCamera = false;
					if(isSecurity) isSecurity = false;
					if(isSecurityZone) isSecurityZone = false;
					if(isSecurityMode) isSecurityMode = false;
					if(isSecurityState) isSecurityState = false;
					if(isBlueLight) isBlueLight = false;
					if(isTyj) isTyj= false;
					if(isZyyx) isZyyx = false;
					if(isZyyxDevice)isZyyxDevice = false;
					if(isZuHe)isZuHe = false;
					if(isZuHeDevice)isZuHeDevice = false;
					if(isKaLaOK)isKaLaOK = false;
					if(isHot)isHot = false;
					if(isEM)isEM = false;
					if(isDiiva)isDiiva = false;
					if(isDiivaDevice)isDiivaDevice = false;
				}
				// Diiva
				if (line.contains("#deviceDiiVA*DiiVA"))
					isDiiva = true;
				// Rows get the area id appended before splitting, so it becomes the last field.
				if (!line.contains("#deviceDiiVA*DiiVA") && isDiiva) {
					line = line + "," + areaId;
					String[] str1s = line.split(",");
					diivaList.add(str1s);
				}
				// The text after "#deviceDiiVA*1-" selects the list: "1" sends the following rows
				// to zones and any other value to sources. For example, "#deviceDiiVA*1-2" routes
				// to sources.
				if (line.contains("#deviceDiiVA*1-")) {
					str = line.substring("#deviceDiiVA*1-".length());
					isDiivaDevice = true;
				}
				if (!line.contains("#deviceDiiVA*1-") && isDiivaDevice) {
					line = line + "," + areaId;
					String[] str1s = line.split(",");
					if (str.equals("1"))
						diivaZoneList.add(str1s);
					else
						diivaSourceList.add(str1s);
				}
				// EM
				if(line.contains("#deviceEM*"))isEM = true;
				// EM, hot and karaoke rows are split as they stand, with no area id added.
				if(!line.contains("#deviceEM*")&&isEM){
					String[] str1s = line.split(",");
					emList.add(str1s);
				}
				// Hot
				if(line.contains("#deviceHot*"))isHot = true;
				if(!line.contains("#deviceHot*")&&isHot){
					String[] str1s = line.split(",");
					hotList.add(str1s);
				}
				// kalaok
				if(line.contains("#deviceOK*"))isKaLaOK = true;
				if(!line.contains("#deviceOK*")&&isKaLaOK){
					String[] str1s = line.split(",");
					kalaokList.add(str1s);
				}
				// group
				if(line.contains("#devicezuheName*"))	isZuHe = true;
				if(!line.contains("#devicezuheName*")&&isZuHe){
					String[] str1s = line.split(",");
					zuheList.add(str1s);
				}
				if(line.contains("#devicezuheDevice*")){
					str = line.substring("#devicezuheDevice*".length());
					isZuHeDevice = true;
				}
				// Group device rows append the marker suffix as their last field.
				if(!line.contains("#devicezuheDevice*")&&isZuHeDevice){
					line = line+","+str;
					String[] str1s = line.split(",");
					zuheDeviceList.add(str1s);
				}
				// zyyx
				if(line.contains("#device232play*"))isZyyx = true;
				if(!line.contains("#device232play*")&&isZyyx){
					String[] str1s = line.split(",");
					zyyxList.add(str1s);
				}
				
				if(line.contains("#deviceObjectSection*")){
					str = line.substring("#deviceObjectSection*".length());
					isZyyxDevice = true;
				}
				// Rows of this object section append the marker suffix as their last field.
				if(!line.contains("#deviceObjectSection*")&&isZyyxDevice){
					line = line+","+str;
					String[] str1s = line.split(",");
					zyyxDeviceList.add(str1s);
				}
				// tyj
				if(line.contains("#deviceTYJ*")) isTyj = true;
				// Projector rows end with the area id. Case 13 later reads rows 18 and 19 of this
				// list.
				if(!line.contains("#deviceTYJ*")&&isTyj){
					line = line+","+areaId;
					String[] str1s = line.split(",");
					tyjList.add(str1s);
				}
				// blueLight
				if(line.contains("#device蓝光*"))isBlueLight = true;
				// Blu-ray player rows end with the area id. Case 12 later reads rows 13 and 14.
				if(!line.contains("#device蓝光*")&&isBlueLight){
					line = line+","+areaId;
					String[] str1s = line.split(",");
					blueLightList.add(str1s);
				}
				// security
				if(line.contains("#deviceSecurity*"))isSecurity = true;
				if(!line.contains("#deviceSecurity*")&&isSecurity){
					String[] str1s = line.split(",");
					securityList.add(str1s);
				}
				if(line.contains("#deviceSecurityZone*"))isSecurityZone = true;
				if(!line.contains("#deviceSecurityZone*")&&isSecurityZone){
					String[] str1s = line.split(",");
					securityZoneList.add(str1s);
				}
				if(line.contains("#deviceSecurityMode*")){
					str = line.substring("#deviceSecurityMode*".length());
					isSecurityMode = true;
				}
				// Security mode rows append the marker suffix as their last field.
				if(!line.contains("#deviceSecurityMode*")&&isSecurityMode){
					line = line+","+str;
					String[] str1s = line.split(",");
					securityModeList.add(str1s);
				}
				if(line.contains("#deviceSecurityStates*"))isSecurityState = true;
				if(!line.contains("#deviceSecurityStates*")&&isSecurityState){
					String[] str1s = line.split(",");
					securityStateList.add(str1s);
				}
				// camera
				if (line.contains("#deviceCamera*"))isCamera = true;
				// Fills a 10-slot array matching insertCameraRows' columns, where slot 8 is areaid
				// and slot 9 is url. For type "1" the fields fill the slots in order, so more than
				// ten fields throw. For other types only four fields are placed: "Cam,2,stream"
				// plus area 5 gives slot 9 "stream" and slot 8 "5", and the rest stay null.
				if (!line.contains("#deviceCamera*") && isCamera) {
					String[] str1s = new String[10];
					line += "," + areaId;
					String[] strings = line.split(",");
					if(strings[1].equals("1")){
						for(int i=0;i<strings.length;i++)str1s[i] = strings[i];
					}else{
						str1s[0] = strings[0];
						str1s[1] = strings[1];
						str1s[9] = strings[2];
						str1s[8] = strings[3];
					}
					cameraList.add(str1s);
				}
				// media pa
				if (line.contains("#devicePA*"))isPa = true;
				// Amplifier rows end with the area id. Case 9 later reads rows 4 and 5.
				if (!line.contains("#devicePA*") && isPa) {
					line += "," + areaId;
					String[] str1s = line.split(",");
					paList.add(str1s);
				}
				// media
				if (line.contains("#deviceMedia*"))	isMedia = true;
				if (!line.contains("#deviceMedia*") && isMedia) {
					line += "," + areaId;
					String[] str1s = line.split(",");
					mediaList.add(str1s);
				}

				if (line.contains("#deviceMediaObject*")) {
					str = line.substring("#deviceMediaObject*".length());
					isMediaDevice = true;
				}
				// Suffix then area id are appended, so the media id is the second-to-last field
				// that case 8 tests for "7" and "8".
				if (!line.contains("#deviceMediaObject*") && isMediaDevice) {
					line += "," + str;
					line += "," + areaId;
					String[] str1s = line.split(",");
					mediaDeviceList.add(str1s);
				}
				// audio
				if(line.contains("#deviceAudio*")) isAudio = true;
				if(!line.contains("#deviceAudio*")&&isAudio){
					String[] str1s = line.split(",");
					audioList.add(str1s);
				}
				// DVD
				if (line.contains("#deviceDVD*")) {
					isDVD = true;
				}
				// DVD rows end with the area id. Case 5 later reads rows 13 and 14.
				if (!line.contains("#deviceDVD*") && isDVD) {
					line += "," + areaId;
					String[] str1s = line.split(",");
					dvdList.add(str1s);
				}
				// hdlscene
				if (line.contains("#deviceScreen*")) {
					isScreen = true;
				}
				// Field 2 becomes the icon name with a "scene_" prefix: "4,Dinner,dine" gives
				// "scene_dine". A row with fewer than three fields throws.
				if (!line.contains("#deviceScreen*") && isScreen) {
					line += "," + areaId;
					String[] str1s = line.split(",");
					str1s[2] = "scene_" + str1s[2];
					screenList.add(str1s);
				}
				if (line.contains("#deviceObject*")) {
					str = line.substring("#deviceObject*".length());
					isScreenDevice = true;
				}
				// Either branch ends the row with scene id then area id, the order hdlsceneinfo's
				// last two columns expect. A 7-field line keeps its first five fields and drops
				// its own last two; other lines just get both appended.
				if (!line.contains("#deviceObject*") && isScreenDevice) {
					String[] str2s = line.split(",");
					String[] str1s = null;
					if(str2s.length==7){
						str1s = new String[7];
						for(int i=0;i<5;i++)str1s[i] = str2s[i];
						str1s[5] = str;
						str1s[6] = areaId+"";
					}else{
						line += "," + str;
						line += "," + areaId;
						str1s = line.split(",");
					}					
					screenDeviceList.add(str1s);
				}
				// 窗帘
				if (line.contains("#deviceCurtain*"))isCurtain = true;
				if (!line.contains("#deviceCurtain*") && isCurtain) {
					line += "," + areaId;
					String[] str1s = line.split(",");
					curtainList.add(str1s);
				}
				if (line.contains("#deviceCurtainObject*")) {
					str = line.substring("#deviceCurtainObject*".length());
					isCurtainDevice = true;
				}
				// Curtain device rows end with the curtain id from the marker and then the area
				// id; case 6 matches curtains on that second-to-last field.
				if (!line.contains("#deviceCurtainObject*") && isCurtainDevice) {
					line += "," + str;
					line += "," + areaId;
					String[] str1s = line.split(",");
					curtainDeviceList.add(str1s);
				}
				// tv
				if (line.contains("#deviceTV*"))	isTV = true;
				// TV rows end with the area id. Case 1 later reads rows 0 and 1.
				if (!line.contains("#deviceTV*") && isTV) {
					line += "," + areaId;
					String[] str1s = line.split(",");
					tvList.add(str1s);
				}
				if (line.contains("#deviceTVshow*"))	isShowTV = true;
				if (!line.contains("#deviceTVshow*") && isShowTV) {
					line += "," + areaId;
					String[] str1s = line.split(",");
					tvShowList.add(str1s);
				}
				if (line.contains("#deviceWXTV*"))	isWXTV = true;
				if (!line.contains("#deviceWXTV*") && isWXTV) {
					line += "," + areaId;
					String[] str1s = line.split(",");
					wxtvList.add(str1s);
				}
				if (line.contains("#deviceTVshowObject*")) {
					str = line.substring("#deviceTVshowObject*".length());
					isShowTVDevice = true;
				}
				// TV show device rows end with the show id from the marker and the area id,
				// matching tvshowdata's tvid and areaid columns.
				if (!line.contains("#deviceTVshowObject*")
						&& isShowTVDevice) {
					line += "," + str;
					line += "," + areaId;
					String[] str1s = line.split(",");
					tvShowDeviceList.add(str1s);
				}
				if (line.contains("#deviceWeiXingTVObject*")) {
					str = line.substring("#deviceWeiXingTVObject*"
							.length());
					isWXTVDevice = true;
				}
				// Satellite device rows end with the satellite id from the marker and the area id.
				if (!line.contains("#deviceWeiXingTVObject*") && isWXTVDevice) {
					line += "," + str;
					line += "," + areaId;
					Log.i(logTag, "Id = " + str);
					String[] str1s = line.split(",");
					wxtvDeviceList.add(str1s);
				}
				// light
				if (line.contains("#deviceLamp*")) {
					isLight = true;
				}
				// Lamp rows end with the area id, so the light name is second-to-last; case 2
				// reads it there.
				if (!line.contains("#deviceLamp*") && isLight) {
					line += "," + areaId;
					String[] str1s = line.split(",");
					lightList.add(str1s);
				}
				if (line.contains("#deviceLightScreen*")) {
					isLightScreen = true;
				}
				if (!line.contains("#deviceLightScreen*") && isLightScreen) {
					line += "," + areaId;
					String[] str1s = line.split(",");
					lightScreenList.add(str1s);
				}
				if (line.contains("#deviceLightObject*")) {
					str = line.substring("#deviceLightObject*".length());
					isLightScreenDevice = true;
				}
				// Either branch ends with area id then scene id, the order lightdata's insert
				// lists. A line of seven fields (eight with the area id) keeps its first five
				// fields and drops its own last two.
				if (!line.contains("#deviceLightObject*") && isLightScreenDevice) {
					line += "," + areaId;
					String[] str1s = line.split(",");
					if(str1s.length==8){
						String[] str2s = new String[7];
						for(int i=0;i<5;i++)str2s[i] = str1s[i];
						str2s[5] = ""+areaId;
						str2s[6] = str;
						lightScreenDeviceList.add(str2s);
					}else{
					line += "," + str;
					str1s = line.split(",");
					lightScreenDeviceList.add(str1s);
					}
				}
				// air
				if (line.contains("#deviceAir*")) {
					isAir = true;
				}
				if (!line.contains("#deviceAir*") && isAir) {
					// The two "0" fields fill the subnet and devid slots that insertAirRows may
					// overwrite. A line "1,Bedroom,1" in area 2 becomes [1,Bedroom,1,0,0,2].
					line = line + ",0,0";
					line += "," + areaId;
					String[] str1s = line.split(",");
					airList.add(str1s);
				}
				if (line.contains("#deviceObjectAir*")) {
					str = line.substring("#deviceObjectAir*".length());
					isAirMode = true;
				}
				// Mode rows end with the air id from the marker and then the area id, so field 3
				// is the air id for a three-field line; insertAirRows matches on that field.
				if (!line.contains("#deviceObjectAir*") && isAirMode) {
					line += "," + str;
					line += "," + areaId;
					String[] str1s = line.split(",");
					airModeList.add(str1s);
				}
				// Only the single character right after the marker is taken as str, and the line's
				// last character as str1. "#deviceAirWindMode*2…5" gives "2" and "5", so an id
				// longer than one character is cut to its first character.
				if (line.contains("#deviceAirWindMode*")) {
					str = line.substring("#deviceAirWindMode*".length(),
							"#deviceAirWindMode*".length() + 1);
					str1 = line.substring(line.length() - 1);
					isAirWindMode = true;
				}
				if (!line.contains("#deviceAirWindMode*") && isAirWindMode) {
					line = line + "," + str + "," + str1;
					line += "," + areaId;
					String[] str1s = line.split(",");
					airWindModeList.add(str1s);
				}
				if (line.contains("#deviceObjectAirDvice*")) {
					str = line.substring("#deviceObjectAirDvice*"
							.length(), "#deviceObjectAirDvice*".length() + 1);
					str1 = line.substring(line.length() - 1);
					isAirDeviceMode = true;
				}
				if (!line.contains("#deviceObjectAirDvice*")
						&& isAirDeviceMode) {
					// '|' counts as a field separator here, like ','.
					line = line.replace('|', ',');
					line = line + "," + str + "," + str1;
					line += "," + areaId;
					String[] str1s = line.split(",");
					String[] str2s = null;
					// Inserting "0" at slot 7 turns a 10-field row into the 11 fields of airinfo,
					// with usewind "0", then airid, ctrlid and areaid. Case 3 later reads ctrlid
					// at length-2 and airid at length-3.
					if(str1s.length==10){
						str2s = new String[11];
						for(int i=0;i<7;i++)str2s[i] = str1s[i];
						str2s[7] = "0";
						str2s[8] = str1s[7];
						str2s[9] = str1s[8];
						str2s[10] = str1s[9];
					}else{
						str2s = line.split(",");
					}
					airDeviceList.add(str2s);
				}
			} catch (IOException e) {
				// A read error stops the scan, and the sections gathered so far are still written
				// below.
				e.printStackTrace();
				break;
			}
		}
		try {
			bufferedReader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// tv
		insertTvRows(tvList,tvShowList,tvShowDeviceList,wxtvList,wxtvDeviceList,areaId);
		// 灯光
		insertLightRows(lightList,lightScreenList,lightScreenDeviceList,areaId);
		// 空调控制
		insertAirRows(airList,airModeList,airWindModeList,airDeviceList,areaId);
		// 场景控制
		insertScreenRows(screenList,screenDeviceList,areaId);
		// DVD
		insertDvdRows(dvdList,areaId);
		// 窗帘
		insertCurtainRows(curtainList,curtainDeviceList,areaId);
		// 媒体
		insertMediaRows(mediaList,mediaDeviceList,areaId);
		insertAmplifierRows(paList,areaId);
		//camera
		insertCameraRows(cameraList,areaId);
		//蓝光
		insertHdPlayerRows(blueLightList,areaId);
		//tyj
		insertProjectorRows(tyjList,areaId);
		
		// Each row is {cname, cid, areaid, iconname, netid, devid, devno}, in insertCDeviceRows'
		// column order. The computed address goes in the last slot.
		List<String[]> deviceList = new ArrayList<String[]>();
		for (String[] entry : deviceEntries) {
			Log.i(logTag, "str="+entry[0]+",,"+entry[1]+",,,"+entry[2]);
			// Type and area ids are parsed here, so a non-numeric entry throws
			// NumberFormatException and stops this file's cDevice rows.
			int dtype = Integer.parseInt(entry[1]);
			int areaid = Integer.parseInt(entry[2]);
			if(areaid==areaId){	
			switch (dtype) {
			case 0:
				break;
			case 1:
				// High byte from row 0 field 4, low byte from row 1 field 4: "1" and "12" give 256
				// + 12 = 268. Fewer than two TV rows throws IndexOutOfBoundsException.
				int netid = Integer.parseInt(tvList.get(0)[4])*256;
				int devid = Integer.parseInt(tvList.get(1)[4])+netid;
				deviceList.add(new String[] { entry[0], entry[1], entry[2],
						"tv_icon", tvList.get(0)[1],
						tvList.get(0)[2], devid+"" });
				break;
			case 2:
				// One cDevice row per lamp, named by the lamp's own name rather than the entry's.
				// Field 3 (channelno) times 256 is the address: "5" gives 1280.
				for (String[] str1s : lightList) {					
					devid = Integer.parseInt(str1s[3])*256;
					deviceList.add(new String[] { str1s[str1s.length - 2],entry[1], entry[2],
							"light_icon",str1s[0],str1s[1], devid+"" });
				}
				break;
			case 3:
				// For each air unit, scans device rows with the same air id. A ctrlid "6" row sets
				// the high byte from object1, and the next "7" row adds its object1 and emits the
				// row, then stops the scan. Values 1 and 3 give 259; a "7" met before any "6" adds
				// to 0.
				for (String[] strings : airList) {
					String airid = strings[0];
					devid = 0;
					for(String[] ai : airDeviceList){
						String id = ai[ai.length - 3];
						if (airid.equals(id)) {					
							id = ai[ai.length - 2];
							if(id.equals("6")){
								devid = Integer.parseInt(ai[4]);
								devid = devid*256;
							}
							if(id.equals("7")){
								devid += Integer.parseInt(ai[4]);
								deviceList.add(new String[] { strings[1], entry[1], entry[2],
										"air_icon",ai[1], 
										ai[2], devid+"" });
								break;
							}							
						}
					}
				}
				break;
			case 4:			
				break;
			case 5:
				// Same high/low scheme as TV, using DVD rows 13 and 14; fewer than 15 rows throws.
				netid = Integer.parseInt(dvdList.get(13)[4])*256;
				devid = Integer.parseInt(dvdList.get(14)[4])+netid;
				deviceList.add(new String[] { entry[0], entry[1], entry[2],
						"dvd_icon", dvdList.get(13)[1],
						dvdList.get(13)[2], devid+"" });
				break;
			case 6:
				// For each curtain, emits one row for the first device row whose curtain id
				// (second-to-last field) equals the curtain's field 0.
				for (String[] strings : curtainList) {					
					String id = strings[0];
					for(String[] ai : curtainDeviceList){
						id = ai[ai.length - 2];
						if (id.equals(strings[0])) {
							devid = Integer.parseInt(ai[4]);
							devid = devid*256 + Integer.parseInt(ai[4]);
							deviceList.add(new String[] { strings[1], entry[1],entry[2], 
									"curtain_icon",ai[1], 
									ai[2], devid+"" });
						break;
						}
					}
					
				}				
				break;
			case 7:				
				break;
			case 8:
				// Media device rows whose id is "7" set the high byte from field 3, and the first
				// "8" row adds its field 3, emits the row and ends the scan. 2 then 9 gives 521.
				devid = 0;
				for (String[] strings : mediaDeviceList) {					
					String id = strings[strings.length - 2];
					if(id.equals("7")){
						devid = Integer.parseInt(strings[3])*256;						
					}
					if(id.equals("8")){
						devid+=Integer.parseInt(strings[3]);
						deviceList.add(new String[] { entry[0], entry[1], entry[2],
								"media_icon",strings[0], strings[1], devid+"" });
						break;
					}
					
				}				
				break;
			case 9:				
				// Amplifier address uses rows 4 and 5 the same way; fewer than six rows throws.
				netid = Integer.parseInt(paList.get(4)[4])*256;
				devid = Integer.parseInt(paList.get(5)[4])+netid;
				deviceList.add(new String[] { entry[0], entry[1], entry[2],
						"pa_icon", paList.get(4)[1],
						paList.get(4)[2], devid+"" });
				break;
			case 10:				
				// One row per camera, named from its field 0, with "0" for netid, devid and devno.
				for (String[] strings : cameraList) {
					deviceList.add(new String[] { strings[0], entry[1], entry[2],"camera_icon", "0", "0", "0" });
				}
				break;
			case 11:		
				break;
			case 12:				
				// Blu-ray player address uses rows 13 and 14.
				netid = Integer.parseInt(blueLightList.get(13)[4])*256;
				devid = Integer.parseInt(blueLightList.get(14)[4])+netid;
				deviceList.add(new String[] { entry[0], entry[1], entry[2],
						"hdplayer_icon", blueLightList.get(13)[1],
						blueLightList.get(13)[2], devid+"" });
				break;
			case 13:
				// Projector address uses rows 18 and 19.
				netid = Integer.parseInt(tyjList.get(18)[4])*256;
				devid = Integer.parseInt(tyjList.get(19)[4])+netid;
				deviceList.add(new String[] { entry[0], entry[1], entry[2],
						"tyj_icon", tyjList.get(18)[1],
						tyjList.get(18)[2], devid+"" });
				break;
			case 14:				
				break;
			default:
				break;
			}
			}
		}
		// Runs once per area file, after all of that area's entries are handled.
		insertCDeviceRows(deviceList);		
		return arrayList;
	}

	/**
	 * The 7-slot arrays built in parseAreaFile follow this column list, so changing either means
	 * changing both.
	 */
	private void insertCDeviceRows(List<String[]> deviceList) {
		String sql = "";
		if (deviceList.size() > 0) {
			sql = "insert into cDevice (cname,cid,areaid,iconname,netid,devid,devno) values(?,?,?,?,?,?,?);";
			SmartApplication.database.execInsert(sql, deviceList, 0);
		}
	}

	/**
	 * Each non-empty list is written with its own column list. The rows built in parseAreaFile
	 * must keep that field order, for example tvshowdata's delay_time, tvid, areaid as the last
	 * three.
	 */
	private void insertTvRows(List<String[]> tvList,
			List<String[]> tvShowList, List<String[]> tvShowDeviceList,
			List<String[]> wxtvList, List<String[]> wxtvDeviceList, int areaId) {
		String sql = "";
		if (tvList.size() > 0) {
			sql = "insert into tv (cotrltype,subnet,devid,dtype,object1,object2,areaid) values(?,?,?,?,?,?,?);";
			SmartApplication.database.execInsert(sql, tvList, 0);
		}
		if (tvShowList.size() > 0) {
			sql = "insert into tvshowname (showid,listname,iconname,areaid) values(?,?,?,?);";
			SmartApplication.database.execInsert(sql, tvShowList, 0);
		}
		if (tvShowDeviceList.size() > 0) {
			sql = "insert into tvshowdata (subnet,devid,dtype,object1,object2,delay_time,tvid,areaid) values(?,?,?,?,?,?,?,?);";
			SmartApplication.database.execInsert(sql, tvShowDeviceList, 0);
		}
		if (wxtvList.size() > 0) {
			sql = "insert into tvsatellite (satelliteid,tvname,choose,areaid) values(?,?,?,?);";
			SmartApplication.database.execInsert(sql, wxtvList, 0);
		}
		if (wxtvDeviceList.size() > 0) {
			sql = "insert into tvsatellitedata (subnet,devid,dtype,object1,object2,delay_time,tvid,areaid) values(?,?,?,?,?,?,?,?);";
			SmartApplication.database.execInsert(sql, wxtvDeviceList, 0);
		}
	}

	private void insertLightRows(List<String[]> lightList,
			List<String[]> lightScreenList,
			List<String[]> lightScreenDeviceList, int areaId) {
		String sql;
		if (lightList.size() > 0) {
			sql = "insert into light (subnet,devid,unknow,channelno,lightness,starttime,endtime,types,lightname,areaid) values(?,?,?,?,?,?,?,?,?,?);";
			SmartApplication.database.execInsert(sql, lightList, 0);
			// Each light1 row takes fields 0 and 1, the dtype from types (field 7), channel 3,
			// lightness 4, name 8 and area 9. Every lamp row therefore needs at least ten fields,
			// nine from the file plus the area id.
			List<String[]> lightList1 = new ArrayList<String[]>();
			for(String[] s : lightList){
				String[] str1s = new String[7];
				str1s[0] = s[0];
				str1s[1] = s[1];
				// types 为 0 时 dtype 取 4，否则取 2
				if(s[7].equals("0"))
					str1s[2] = "4";
				else				
					str1s[2] = "2";
				str1s[3] = s[3];
				str1s[4] = s[4];
				str1s[5] = s[8];
				str1s[6] = s[9];				
				lightList1.add(str1s);
			}
			sql = "insert into light1 (subnet,devid,dtype,object1,object2,lightname,areaid) values(?,?,?,?,?,?,?);";
			SmartApplication.database.execInsert(sql, lightList1, 0);
		}
		if (lightScreenList.size() > 0) {
			sql = "insert into lightname (sceneid,scenename,iconname,areaid) values(?,?,?,?);";
			SmartApplication.database.execInsert(sql, lightScreenList, 0);
		}
		if (lightScreenDeviceList.size() > 0) {
			sql = "insert into lightdata (subnet,devid,dtype,object1,object2,areaid,sceneid) values(?,?,?,?,?,?,?);";
			SmartApplication.database.execInsert(sql, lightScreenDeviceList, 0);
		}
	}

	private void insertAirRows(List<String[]> airList,
			List<String[]> airModeList, List<String[]> airWindModeList,
			List<String[]> airDeviceList, int areaId) {
		String sql;
		if (airList.size() > 0) {
			// For air units of type "1", mode rows whose field 3 equals the unit's id give their
			// fields 1 and 2 to the unit's subnet and devid slots. They are then removed, so they
			// are not written to airctrl.
			for (int i = 0; i < airList.size(); i++) {
				sql = airList.get(i)[2];
				if (sql.equals("1")) {
					sql = airList.get(i)[0];
					for (int j = 0; j < airModeList.size(); j++) {
						String sql2 = airModeList.get(j)[3];
						if (sql2.equals(sql)) {
							airList.get(i)[3] = airModeList.get(j)[1];
							airList.get(i)[4] = airModeList.get(j)[2];
							airModeList.remove(j);
						}
					}
				}
			}
			// Air rows already hold the two placeholder slots and the area id, so they fill the
			// six airname columns.
			sql = "insert into airname (airid,airname,airtype,subnet,devid,areaid) values(?,?,?,?,?,?);";
			SmartApplication.database.execInsert(sql, airList, 0);
			// Mode rows still in the list are written to airctrl with temperature "20℃", and only
			// when at least one air unit exists.
			for (int i = 0; i < airModeList.size(); i++) {
				airModeList.get(i)[2] = "20℃";
			}
			sql = "insert into airctrl (ctrlid,ctrlname,temperature,airid,areaid) values(?,?,?,?,?);";
			SmartApplication.database.execInsert(sql, airModeList, 0);
		}
		if (airDeviceList.size() > 0) {
			// Takes the 11-field rows shaped in parseAreaFile.
			sql = "insert into airinfo (name,subnet,devid,dtype,object1,object2,remarks,usewind,airid,ctrlid,areaid) values(?,?,?,?,?,?,?,?,?,?,?);";
			SmartApplication.database.execInsert(sql, airDeviceList, 0);
		}
	}

	/**
	 * Writes scene headers and their device rows, each already ending in area id or scene id/area
	 * id.
	 */
	private void insertScreenRows(List<String[]> screenList,
			List<String[]> screenDeviceList, int areaId) {
		String sql;
		if(screenList.size()>0){
			sql = "insert into hdlscene (sceneid,scenename,iconname,areaid) values(?,?,?,?);";
			SmartApplication.database.execInsert(sql, screenList, 0);
		}
		if(screenDeviceList.size()>0){
			sql = "insert into hdlsceneinfo (subnet,devid,dtype,object1,object2,sceneid,areaid) values(?,?,?,?,?,?,?);";
			SmartApplication.database.execInsert(sql, screenDeviceList, 0);
		}
	}

	/**
	 * Each DVD row needs six fields from the file plus the appended area id.
	 */
	private void insertDvdRows(List<String[]> dvdList,int areaId) {
		if(dvdList.size()>0){
			String sql;
			sql = "insert into dvd (name,subnet,devid,dtype,object1,object2,areaid) values(?,?,?,?,?,?,?);";
			SmartApplication.database.execInsert(sql, dvdList, 0);
		}
	}

	/**
	 * Curtain headers pass 1 as the last execInsert argument, while device rows pass 0.
	 */
	private void insertCurtainRows(List<String[]> curtainList,
			List<String[]> curtainDeviceList, int areaId) {
		String sql;
		if(curtainList.size()>0){
			sql = "insert into curtain (curtainname,curtainid,areaid) values(?,?,?);";
			SmartApplication.database.execInsert(sql, curtainList, 1);
		}
		if(curtainDeviceList.size()>0){
			sql = "insert into curtaininfo (name,subnet,devid,dtype,object1,object2,curtainid,areaid) values(?,?,?,?,?,?,?,?);";
			SmartApplication.database.execInsert(sql, curtainDeviceList, 0);
		}
	}

	/**
	 * Writes audio rows without an area id, nine fields each, into the audio table.
	 */
	private void insertAudioRows(List<String[]> audioList,int areaId) {
		if(audioList.size()>0){
			String sql = "insert into audio (subnet,devid,zoneid,name,sdcard,radio,audio,nas,z_audio) values(?,?,?,?,?,?,?,?,?);";	
			SmartApplication.database.execInsert(sql, audioList, 0);
		}		
	}
	private void insertMediaRows(List<String[]> mediaList,
			List<String[]> mediaDeviceList, int areaId) {
		String sql;
		// Headers and device rows are written together or not at all: if either list is empty,
		// neither table gets rows.
		if(mediaList.size()>0&&mediaDeviceList.size()>0){
			sql = "insert into media (mediaid,name,areaid) values(?,?,?);";
			SmartApplication.database.execInsert(sql, mediaList, 0);
			sql = "insert into mediadata (subnet,devid,dtype,object1,object2,mediaid,areaid) values(?,?,?,?,?,?,?);";
			SmartApplication.database.execInsert(sql, mediaDeviceList, 0);
		}
	}

	private void insertAmplifierRows(List<String[]> paList,int areaId) {
		String sql;
		if(paList.size()>0){
			sql = "insert into amplifier (name,subnet,devid,dtype,object1,object2,areaid) values(?,?,?,?,?,?,?);";
			SmartApplication.database.execInsert(sql, paList, 0);
		}
	}

	/**
	 * Relies on the 10-slot camera arrays, whose slot 8 is areaid and slot 9 is url, matching this
	 * column order.
	 */
	private void insertCameraRows(List<String[]> cameraList,int areaId) {
		String sql;
		if(cameraList.size()>0){
			sql = "insert into camera (name, type, ip, port, admin, pwd,tongdao,tongdaonum,areaid,url) values(?,?,?,?,?,?,?,?,?,?);";
			SmartApplication.database.execInsert(sql, cameraList, 0);
		}
	}

	/**
	 * Table names carry the area id as a suffix, so area 3 writes to "security3", "securityzone3"
	 * and so on. Mode rows go in last, into securityobj.
	 */
	private void insertSecurityRows(List<String[]> securityList,
			List<String[]> securityZoneList, List<String[]> securityModeList,
			List<String[]> securityStateList, int areaId) {
		String sql;
		if(securityList.size()>0){
			sql = "insert into security"+areaId+"(name, subnet, devid, pwd) values(?,?,?,?);";
			SmartApplication.database.execInsert(sql, securityList, 1);
		}
		if(securityZoneList.size()>0){
			sql = "insert into securityzone"+areaId+"(name, zoneid) values(?,?);";
			SmartApplication.database.execInsert(sql, securityZoneList, 1);
		}
		if(securityStateList.size()>0){
			sql = "insert into securitystate"+areaId+"(type, subnet, devid, drycontact,connect, remark) values(?,?,?,?,?,?);";
			SmartApplication.database.execInsert(sql, securityStateList, 0);
		}
		if(securityModeList.size()>0){
			sql = "insert into securityobj"+areaId+"(name, type,onlines,zoneid) values(?,?,?,?);";
			SmartApplication.database.execInsert(sql, securityModeList, 1);
		}
	}

	/**
	 * Blu-ray player rows carry six fields from the file plus the area id.
	 */
	private void insertHdPlayerRows(List<String[]> blueLightList,
			int areaId) {
		String sql;
		if(blueLightList.size()>0){
			sql = "insert into hdplayer (name,subnet,devid,dtype,object1,object2,areaid) values(?,?,?,?,?,?,?);";
			SmartApplication.database.execInsert(sql, blueLightList, 0);
		}
		
	}

	/**
	 * Projector rows carry six fields from the file plus the area id.
	 */
	private void insertProjectorRows(List<String[]> tyjList,
			int areaId) {
		String sql;
		if(tyjList.size()>0){
			sql = "insert into projector (name,subnet,devid,dtype,object1,object2,areaid) values(?,?,?,?,?,?,?);";
			SmartApplication.database.execInsert(sql, tyjList, 0);
		}
		
	}

	/**
	 * Writes to tables suffixed with the area id, as in "zyyx3" and "zyyxinfo3".
	 */
	private void insertZyyxRows(List<String[]> zyyxList,
			List<String[]> zyyxDeviceList, int areaId) {
		String sql;
		if(zyyxList.size()>0){
			sql = "insert into zyyx"+areaId+"(name,subnet,devid,dtype,object1,object2) values(?,?,?,?,?,?);";
			SmartApplication.database.execInsert(sql, zyyxList, 1);
		}
		if(zyyxList.size()>0){
			sql = "insert into zyyxinfo"+areaId+"(name,subnet,devid,dtype,object1,object2,zyyxid) values(?,?,?,?,?,?,?);";
			SmartApplication.database.execInsert(sql, zyyxDeviceList, 0);
		}
		
	}

	/**
	 * Karaoke rows go to a table suffixed with the area id, with six columns.
	 */
	private void insertKalaokRows(List<String[]> kalaokList,
			int areaId) {
		String sql;
		if(kalaokList.size()>0){
			sql = "insert into kalaok"+areaId+"(name,subnet,devid,dtype,object1,object2) values(?,?,?,?,?,?);";
			SmartApplication.database.execInsert(sql, kalaokList, 0);
		}
		
	}

	/**
	 * Hot rows go to a table suffixed with the area id, with three columns.
	 */
	private void insertHotRows(List<String[]> hotList, int areaId) {
		String sql;
		if(hotList.size()>0){
			sql = "insert into hot"+areaId+"(name,subnet,devid) values(?,?,?);";
			SmartApplication.database.execInsert(sql, hotList, 0);
		}
	}

	/**
	 * EM rows go to a table suffixed with the area id, with four columns.
	 */
	private void insertEmRows(List<String[]> emList, int areaId) {
		String sql;
		if(emList.size()>0){
			sql = "insert into em"+areaId+"(name,subnet,devid,type) values(?,?,?,?);";
			SmartApplication.database.execInsert(sql, emList, 0);
		}
	}

	/**
	 * Takes no area id because parseAreaFile has already appended it to each Diiva row. Source
	 * rows bind sourcenum, sourcename, areaid, iconname in that order.
	 */
	private void insertDivaRows(List<String[]> diivaList,
			List<String[]> diivaSourceList, List<String[]> diivaZoneList) {
		String sql;
		if(diivaList.size()>0){
			sql = "insert into diiva (diivaname,subnet,devid,areaid) values(?,?,?,?);";
			SmartApplication.database.execInsert(sql, diivaList, 0);
		}
		if(diivaSourceList.size()>0){
			sql = "insert into diivasource (sourcenum,sourcename,areaid,iconname) values(?,?,?,?);";
			SmartApplication.database.execInsert(sql, diivaSourceList, 0);
		}
		if(diivaZoneList.size()>0){
			sql = "insert into diivazone (zonenum,zonename,areaid) values(?,?,?);";
			SmartApplication.database.execInsert(sql, diivaZoneList, 0);
		}
	}

}
