/*
 * Reads one XML configuration file with a pull parser into sections of param values, then turns
 * the sections into insert statements and runs them as one batch through
 * SmartApplication.database. The type argument picks which tags open and close a section and which
 * tables receive rows: global, floor, room or device. During one parse, the current tag name, the
 * current section list, and the area id and device id and type from the latest info section are
 * shared across events. The inserts target tables that createTable makes and deleteTable drops.
 * Text values are spliced into the SQL with quotes doubled by escapeSql.
 */
package unnamed;

import android.util.Log;
import android.util.Xml;

import com.smarthome.SmartApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Holds no instance state, so each loadXml call starts from empty lists and a zero area id.
 */
public class XmlSqlImporter {
	
	/**
	 * Log tag for the area id and device SQL lines that loadXml writes.
	 */
	private static final String TAG = "XmlParser";	
	
    /**
     * Returns every closed section, including empty ones, as a list of maps with keys "name" (the
     * section tag) and "value" (a param's value). The floor type only parses and writes nothing to
     * the database.
     */
    public List<List<HashMap<String, Object>>> loadXml(File path, String type) {
    	List<List<HashMap<String, Object>>> allList = new ArrayList<List<HashMap<String, Object>>>(); //存储读取的所有信息的嵌套列表
        // Replaced rather than cleared when a section opens, because the previous list object may
        // already sit in allList and clearing it would empty that entry.
        List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();//存储解析到一个设备或者场景的信息列表
        // Copied into every param map so the flattening step can tell which kind of section the
        // values belong to.
        String typeName = ""; //标签名
        // A single value for the whole file: each info end tag overwrites it, so the last info
        // section wins. The global and floor parses never set it, so it stays 0.
        int areaId = 0;
        String deviceId = "";
        String deviceType = "";
        try{
        	FileInputStream in = new FileInputStream(path);
            
            XmlPullParser parser = Xml.newPullParser(); //由android.util.Xml创建一个XmlPullParser实例  
            // Forces UTF-8 decoding regardless of any encoding the XML declaration names.
            parser.setInput(in, "UTF-8");
            int eventType = parser.getEventType(); 
	        while (eventType != XmlPullParser.END_DOCUMENT) {  
			    // getName is null for text and document events, so every comparison below puts the
			    // literal first to avoid calling equals on null.
			    String nodeName = parser.getName();
			    switch (eventType) {   //判断解析器的解析状态
			      case XmlPullParser.START_DOCUMENT:
			        break;
			      case XmlPullParser.START_TAG: 
					 	// A separate if rather than part of the chain below; none of the chain's
					 	// conditions match "global", so a tag is never handled twice.
					 	if (type.equals("global")){
					 		// In global mode info opens a section, but its end tag is not
					 		// collected below, so its params are read and then dropped.
					 		if ("info".equals(nodeName)){
					 			typeName = nodeName;//保存标签名
					 			list = new ArrayList<HashMap<String, Object>>();
					 		}
					 		if ("floor".equals(nodeName) || "room".equals(nodeName) || "profile".equals(nodeName)){
					 			typeName = nodeName;//保存标签名
					 			list = new ArrayList<HashMap<String, Object>>();
					 		}
					 	}
				      if (type.equals("floor")) {
				    	  // As in global mode, floor info params are gathered but never reach
				    	  // allList, because only the room end tag is collected.
				    	  if ("info".equals(nodeName)){
				    		  typeName = nodeName;//保存标签名
					 			list = new ArrayList<HashMap<String, Object>>();
				    	  }
					    if ("room".equals(nodeName)) {
					    	typeName = nodeName;//保存标签名
					 			list = new ArrayList<HashMap<String, Object>>();
					    }
				      }else if(type.equals("room")) {
				    	  if ("info".equals(nodeName)){
				    		  typeName = nodeName;
				    		  list = new ArrayList<HashMap<String, Object>>();
				    	  }
				    	  if ("profile".equals(nodeName)) {
						        typeName = nodeName;//保存标签名
					 			list = new ArrayList<HashMap<String, Object>>();
						      }
				    	   if ("device".equals(nodeName)) {
					        	typeName = nodeName;
						 		list = new ArrayList<HashMap<String, Object>>();
					      }
				      }else if(type.equals("device")) {
				    	  if ("info".equals(nodeName))
				    	  {
				    		  typeName = nodeName;
				    		  list = new ArrayList<HashMap<String, Object>>();
				    	  }
				    	  if ("ctrl".equals(nodeName)) {
						        	typeName = nodeName;
						 			list = new ArrayList<HashMap<String, Object>>();
						      }
				    	   if ("mode".equals(nodeName)) {
					        	typeName = nodeName;
						 		list = new ArrayList<HashMap<String, Object>>();
					      }
				      }
					      // Handled in every mode and attributed to whichever section opened last.
					      // Only the attribute at index 1 (the second attribute) is kept. Later
					      // code reads values by their position in the section, so param order in
					      // the file matters.
					      if ("param".equals(nodeName)){ 
			        	  HashMap<String, Object> hashMap = new HashMap<String, Object>();   
			                hashMap.put("name",typeName);   //保存所属的标签名
			                hashMap.put("value",parser.getAttributeValue(1));//保存对应标签的属性值
			                list.add(hashMap);
					      }
			      break;
			      case XmlPullParser.END_TAG:
			    	  // A closing section tag moves the current list into allList. Tags without a
			    	  // case here leave their list out.
			    	  if(type.equals("global")){
			    		  if ("floor".equals(nodeName) || "room".equals(nodeName) || "profile".equals(nodeName)){
			    			  allList.add(list);//将列表加入到总列表中
			    		  }
			    	  } else if(type.equals("floor")) {
						  if ("room".equals(nodeName)) {
								allList.add(list);//将列表加入到总列表中
							}
			    	  }else if(type.equals("room")) {
			    		  if (("info").equals(nodeName)) {
			    			  // The first param of a room info section is its id. For example,
			    			  // "x12y05" gives substring(1,3) = "12" and substring(4) = "05", so
			    			  // 12*100 + 5 = 1205.
			    			  String id = list.get(0).get("value").toString();
							  // 由编号中的两段数字计算区域编号
							  areaId = Integer.parseInt(id.substring(1,3))*100 + Integer.parseInt(id.substring(4));
							  Log.i(TAG, "areaId =" + areaId);
							  allList.add(list);
			    		  }
			    		  if ("profile".equals(nodeName)) {
								allList.add(list);
			    		  }
			    		  if ("device".equals(nodeName)) {
								allList.add(list);
			    		  }
			    	  }else if(type.equals("device")) {
			    		  if (("info").equals(nodeName))
			    		  {
			    			  	// In a device info section, param 0 is the device id and param 1
			    			  	// is the device type. The area id comes from the device id with
			    			  	// the same formula as a room id.
			    			  	deviceId = list.get(0).get("value").toString();
			    			  	deviceType = list.get(1).get("value").toString();
			    			  	int d1 = Integer.parseInt(deviceId.substring(1,3));
			    			  	int d2 = Integer.parseInt(deviceId.substring(4));
			    			  	areaId = d1 * 100 + d2;
			    			  	allList.add(list);
			    		  }
			    		  if ("ctrl".equals(nodeName)) {
								allList.add(list);
			    		  }
			    		  if ("mode".equals(nodeName)) {
			    			  allList.add(list);
			    		  }
			    		 
			    	  }
				      break;
			    }
			    // Advances to the next event. The loop ends once the parser reports END_DOCUMENT.
			    eventType = parser.next();
	        }
	        if(in != null){
	        	in.close();
	        }
         }catch(FileNotFoundException e){
     		e.printStackTrace();
     	  }catch(XmlPullParserException e) {
     			e.printStackTrace();
     	  }catch(IOException e) {
             e.printStackTrace();
         }
     	
     	// Parallel lists: entry j of strTypeNameList names the section whose values are in entry j
     	// of strValueList.
     	List<String> strTypeNameList = new ArrayList<String>();
		List<String[]> strValueList = new ArrayList<String[]>();
     	for(int j = 0; j < allList.size(); j++){
         	// Each section's tag name is read from its first param; a section closed with no
         	// param has none and is skipped.
         	if (allList.get(j).isEmpty()) {
         		continue;
         	}
         	String name = allList.get(j).get(0).get("name").toString();
       	  	// One slot per param, in document order. The SQL builders index into this array by
       	  	// position.
       	  	String[] tempStr = new String[allList.get(j).size()];
       	  	for (int m = 0; m < allList.get(j).size(); m++) {
       	  		HashMap<String,Object> tempMap = allList.get(j).get(m);
       	  		String value = tempMap.get("value").toString();
       	  		tempStr[m] = value;
       	  	}
       	   	strTypeNameList.add(name);
       	   	strValueList.add(tempStr);
         }
     	
     	// Room files insert scenes and devices. All rows share the area id taken from the last
     	// info section.
     	if(type.equals("room")){
     		List<String> sqlList = new ArrayList<String>();
     		for(int i = 0; i < strTypeNameList.size(); i++) {
     			String strSql = "";
     			if("profile".equals(strTypeNameList.get(i))) {
     				// Profile values 0, 1 and 2 fill sceneid, name and icon.
     				strSql = "insert into scene (sceneid,name,icon,areaid) " +
     						"values('"+escapeSql(strValueList.get(i)[0])+"','"+escapeSql(strValueList.get(i)[1])+"','"+escapeSql(strValueList.get(i)[2])+"','"+areaId+"');";
     				sqlList.add(strSql);
     			}
     			
     			if("device".equals(strTypeNameList.get(i))) {
     				// Device values are positional: 0 is the id, 1 the name, 2 the type string.
     				// The type string is mapped to both a numeric code and an icon name.
     				String id = strValueList.get(i)[0];
     				String name = strValueList.get(i)[1];
     				String strType =  strValueList.get(i)[2];
     				// An unrecognised type string gives code 0 and an empty icon rather than an
     				// error.
     				int typeCode = getTypeCode(strType);
     				String strIcon = getIconForType(strType);
     				strSql = "insert into device (deviceid,name,type,icon,areaid) " +
     						"values('"+escapeSql(id)+"','"+escapeSql(name)+"',"+typeCode+",'"+strIcon+"','"+areaId+"');";
     				sqlList.add(strSql);
     			}
     			
     		}
     		// Runs the room rows as a single list. An empty list is still passed when the file had
     		// no profile or device sections.
     		SmartApplication.database.execList(sqlList);
     		return allList;
     	}
     	
     	// The global parse never sets areaId, so scenes inserted here get area id 0. Floor
     	// sections are collected but produce no SQL.
     	if(type.equals("global")){
     		List<String> sqlList = new ArrayList<String>();
     		for(int i = 0; i < strTypeNameList.size(); i++) {
     			String strSql = "";
     			if("profile".equals(strTypeNameList.get(i))) {
     				strSql = "insert into scene (sceneid,name,icon,areaid) " +
     						"values('"+escapeSql(strValueList.get(i)[0])+"','"+escapeSql(strValueList.get(i)[1])+"','"+escapeSql(strValueList.get(i)[2])+"',"+areaId+");";
     				sqlList.add(strSql);
     			}
     			
     			if("room".equals(strTypeNameList.get(i))) {
     				// The area id comes from the room id, as for the info section of a room file
     				String id = strValueList.get(i)[0];
     				// The area's primary key is derived from the room id with the same two-field
     				// formula, so it matches the areaId a room file computes for that room.
     				strSql = "insert into area (id,name,icon) " +
     						"values("+(Integer.parseInt(id.substring(1,3))*100 + Integer.parseInt(id.substring(4)))+",'"+escapeSql(strValueList.get(i)[1])+"','"+escapeSql(strValueList.get(i)[2])+"');";
     				sqlList.add(strSql);
     				
     			}
     			
     		}
     		SmartApplication.database.execList(sqlList);
     		return allList;
     	}
     	
     	// Device files insert one row per ctrl or mode section into the table for the device type
     	// read from info.
     	if(type.equals("device")){
     		List<String> sqlList = new ArrayList<String>();
     		for (int i = 0; i < strTypeNameList.size(); i++) {
     			String strSql = "";
     			if("info".equals(strTypeNameList.get(i)))
     			{
     				// Only a camera's info section becomes a row, because the camera layout reads
     				// its fields from info params 2 onward. Other types keep their data in ctrl
     				// and mode sections.
     				if(deviceType.equals("camera")){
     					strSql = buildDeviceInfoSql(deviceType, deviceId,areaId,strValueList.get(i));
     					sqlList.add(strSql);
     				}	
     			}
     			
     			// For a device type buildDeviceInfoSql does not recognise, the empty string is
     			// still logged and added to the batch.
     			if("ctrl".equals(strTypeNameList.get(i))||"mode".equals(strTypeNameList.get(i))) {
     				strSql = buildDeviceInfoSql(deviceType, deviceId,areaId,strValueList.get(i));
     				Log.i(TAG, "sql = " + strSql);
     				sqlList.add(strSql);
     			}
     		}
     		SmartApplication.database.execList(sqlList);
     		return allList;
     	}
		
     	// Reached by the floor type and by any unrecognised type, with no database writes.
     	return allList;
    }
    
    // Doubles single quotes so a value read from the XML file stays inside its SQL string literal
    private static String escapeSql(String value) {
    	// Replaces every single quote, not just the first, which is what keeps a quoted SQL string
    	// literal intact.
    	return value.replace("'", "''");
    }
    
    /**
     * Builds one insert into the table named type + "info", or airinfo for "ac". The table name is
     * not escaped because only the fixed type literals below produce SQL; any other type returns "",
     * which the caller still adds to the batch.
     */
    private String buildDeviceInfoSql(String type,String deviceId,int areaId,String[] strValue) {
    	String sql = "";
    	// A lamp section carries five positional values: cmd, label, min, max and def.
    	if(type.equals("lamp")) {
    		sql = "insert into "+type+"info (deviceid,cmd,label,min,max,def,areaid) " 
					+ "values('"+escapeSql(deviceId)+"','"+escapeSql(strValue[0])+"','"+escapeSql(strValue[1])+"','"+escapeSql(strValue[2])+"','"
    		    	+ escapeSql(strValue[3])+"','"+escapeSql(strValue[4])+"',"+areaId+");";
    	}
    	
    	// These types share one layout of two positional values, cmd then label. Only the table
    	// name differs.
    	if(type.equals("tv")||type.equals("curtain")||type.equals("pa")
    			||type.equals("hdplayer")||type.equals("media")||type.equals("dvd")||type.equals("projector")){
    		sql = "insert into "+type+"info (deviceid,cmd,label,areaid) " 
					+ "values('"+escapeSql(deviceId)+"','"+escapeSql(strValue[0])+"','"+escapeSql(strValue[1])+"',"+areaId+");";
    	}
    	
    	// Air-conditioner values: 0 name, 1 min, 2 max, 3 velocity. Label is left empty, and both
    	// sweep columns are fixed to N/A.
    	if(type.equals("ac")){
    		//default is the middle of min and max, stays N/A when either is N/A
    		String temp = "N/A";
    		if(strValue[1].equals("N/A")||strValue[2].equals("N/A"))
    		{
    		}else
    		{
    			// Integer division rounds down. For example, min 16 and max 31 give 47/2 = 23.
    			int def = (Integer.parseInt(strValue[1]) + Integer.parseInt(strValue[2]))/2;
        		temp = Integer.toString(def);	
    		}
    		sql = "insert into airinfo (deviceid,name,label,min,max,velocity,hsweep,vsweep,def,areaid) " +
					"values('"+escapeSql(deviceId)+"','"+escapeSql(strValue[0])+"','','"+escapeSql(strValue[1])+"','"+
					escapeSql(strValue[2])+"','"+escapeSql(strValue[3])+"','"+"N/A"+"','"+"N/A"+"','"+temp+"',"+areaId+");";
    	}
    	if(type.equals("camera")){
    		// Values 0 and 1 are the device id and type from the info section itself. With more
    		// than three params the address form reads indices 2 through 7 and stores type 1.
    		// Otherwise index 2 is stored as the url with type 2.
    		if(strValue.length > 3){
    			sql = "insert into "+type+"info (deviceid,type,ip,port,admin,pwd,tongdao,tongdaonum,areaid) " +
    					"values('"+escapeSql(deviceId)+"','"+1+"','"+escapeSql(strValue[2])+"','"+
    					escapeSql(strValue[3])+"','"+escapeSql(strValue[4])+"','"+escapeSql(strValue[5])+"','"
    					+escapeSql(strValue[6])+"','"+escapeSql(strValue[7])+"',"+areaId+");";
    		} else{
    			sql = "insert into "+type+"info (deviceid,type,url,areaid) " +
    					"values('"+escapeSql(deviceId)+"','"+2+"','"+escapeSql(strValue[2])+"',"+areaId+");";
    		}
    	}
    	return sql;
    }
    
    /**
     * Maps a device type string to the icon name stored in device.icon. Any other string returns
     * "".
     */
    private String getIconForType(String type)
	{
		String tempStr = "";
		if(type.equals("lamp")){
			tempStr = "light_icon";
		}else if(type.equals("tv")){
			tempStr = "tv_icon";
		}else if(type.equals("curtain")){
			tempStr = "curtain_icon";
		}else if(type.equals("pa")){
			tempStr = "pa_icon";
		}else if(type.equals("hdplayer")){
			tempStr = "hdplayer_icon";
		}else if(type.equals("ac")){
			tempStr = "air_icon";
		}else if(type.equals("media")){
			tempStr = "media_icon";
		}else if(type.equals("dvd")){
			tempStr = "dvd_icon";
		}else if(type.equals("camera")){
			tempStr = "camera_icon";
		}else if(type.equals("projector")){
			tempStr = "tyj_icon";
		}
		
		return tempStr;
	}
	
	/**
	 * Maps a device type string to the integer stored in device.type. Any other string returns 0.
	 */
	private int getTypeCode(String type)
	{
		int tempCode = 0;
		if(type.equals("lamp")){
			tempCode = 2;
		}else if(type.equals("tv")){
			tempCode = 1;
		}else if(type.equals("curtain")){
			tempCode = 6;
		}else if(type.equals("pa")){
			tempCode = 9 ;
		}else if(type.equals("hdplayer")){
			tempCode = 12;
		}else if(type.equals("ac")){
			tempCode = 3;
		}else if(type.equals("media")){
			tempCode = 8;
		}else if(type.equals("dvd")){
			tempCode = 5;
		}else if(type.equals("camera")){
			tempCode = 10;
		}else if(type.equals("projector")){
			tempCode = 13;
		}
		
		return tempCode;
	}
	
	/**
	 * Every table is created only if absent, so calling this again keeps existing rows. The tables
	 * must exist before loadXml's inserts run on a fresh database.
	 */
	public void createTable() {
		List<String> listSql = new ArrayList<String>();
		// The area id column has no declared type. It receives the ids computed from room ids in a
		// global import.
		String sql = "create table if not exists area (id, name text, icon text);";
		listSql.add(sql);
		// No statement in this class inserts into localinfo. It is only created here and dropped
		// in deleteTable.
		sql = "create table if not exists localinfo " +
				"(id integer primary key autoincrement," +
				"infoid integer, name text, icon text," +
				"type integer,parentid integer,sort integer);";
		listSql.add(sql);
		sql = "create table if not exists device " +
				"(id integer primary key autoincrement, " +
				"deviceid text,type integer," +
				"name text,icon text, areaid integer);";
		listSql.add(sql);
		// The icon column is never set by the lamp insert, so it stays null for imported rows.
		sql = "create table if not exists lampinfo (id integer primary key autoincrement, " +
				"deviceid text,cmd text,label text,icon text,min text,max text,def text, areaid integer);";
		listSql.add(sql);
		sql = "create table if not exists tvinfo (id integer primary key autoincrement, " +
				"deviceid text,cmd text,label text,icon text, areaid integer);";
		listSql.add(sql);
		sql = "create table if not exists curtaininfo (id integer primary key autoincrement, " +
				"deviceid text,cmd text,label text,icon text,areaid integer);";
		listSql.add(sql);
		sql = "create table if not exists painfo (id integer primary key autoincrement, " +
				"deviceid text,cmd text,label text,icon text, areaid integer);";
		listSql.add(sql);
		sql = "create table if not exists hdplayerinfo (id integer primary key autoincrement, " +
				"deviceid text,cmd text,label text,icon text, areaid integer);";
		listSql.add(sql);
		// Column order differs from the insert in buildDeviceInfoSql, which names its columns, so
		// only the names need to match.
		sql = "create table if not exists airinfo (id integer primary key autoincrement, " +
				"deviceid text,name text,label text,icon text,velocity text,min text,max text,hsweep text,vsweep text,def text, areaid integer);";
		listSql.add(sql);
		sql = "create table if not exists mediainfo (id integer primary key autoincrement, " +
				"deviceid text,cmd text,label text,icon text, areaid integer);";
		listSql.add(sql);
		sql = "create table if not exists dvdinfo (id integer primary key autoincrement, " +
				"deviceid text,cmd text,label text,icon text, areaid integer);";
		listSql.add(sql);
		sql = "create table if not exists projectorinfo (id integer primary key autoincrement, " +
				"deviceid text,cmd text,label text,icon text, areaid integer);";
		listSql.add(sql);
		// One table serves both camera layouts. The address form fills ip, port, admin, pwd,
		// tongdao and tongdaonum, while the other form fills url, and the type column tells them
		// apart.
		sql = "create table if not exists camerainfo (id integer primary key autoincrement, " +
				"deviceid text, type integer, ip text,port integer, admin text, pwd text, url text,tongdao text,tongdaonum text,areaid integer);";
		listSql.add(sql);
		sql = "create table if not exists scene " +
				"(id integer primary key autoincrement,sceneid text, name text,icon text,areaid integer);";
		listSql.add(sql);
		SmartApplication.database.execList(listSql);
	}
	
/**
 * IF EXISTS turns each drop of an absent table into a no-op, so this can run against a database
 * that holds only some of these tables.
 */
public void deleteTable()
	{
		List<String> listSql = new ArrayList<String>();
		String sql = "DROP TABLE IF EXISTS device";
		listSql.add(sql);
		sql = "DROP TABLE IF EXISTS scene";
		listSql.add(sql);
		sql = "DROP TABLE IF EXISTS deviceinfo";
		listSql.add(sql);
		sql = "DROP TABLE IF EXISTS lampinfo";
		listSql.add(sql);
		sql = "DROP TABLE IF EXISTS tvinfo";
		listSql.add(sql);
		sql = "DROP TABLE IF EXISTS curtaininfo";
		listSql.add(sql);
		sql = "DROP TABLE IF EXISTS airinfo";
		listSql.add(sql);
		sql = "DROP TABLE IF EXISTS dvdinfo";
		listSql.add(sql);
		sql = "DROP TABLE IF EXISTS hdplayerinfo";
		listSql.add(sql);
		sql = "DROP TABLE IF EXISTS painfo";
		listSql.add(sql);
		sql = "DROP TABLE IF EXISTS mediainfo";
		listSql.add(sql);
		sql = "DROP TABLE IF EXISTS projectorinfo";
		listSql.add(sql);
		sql = "DROP TABLE IF EXISTS camerainfo";
		listSql.add(sql);
		sql = "DROP TABLE IF EXISTS cDevice";
		listSql.add(sql);
		sql = "DROP TABLE IF EXISTS tv";
		listSql.add(sql);
		sql = "DROP TABLE IF EXISTS tvshowdata";
		listSql.add(sql);
		sql = "DROP TABLE IF EXISTS tvshowname";
		listSql.add(sql);
		sql = "DROP TABLE IF EXISTS tvsatellite";
		listSql.add(sql);
		sql = "DROP TABLE IF EXISTS tvsatellitedata";
		listSql.add(sql);
		sql = "DROP TABLE IF EXISTS light";
		listSql.add(sql);
		sql = "DROP TABLE IF EXISTS light1";
		listSql.add(sql);
		sql = "DROP TABLE IF EXISTS lightname";
		listSql.add(sql);
		sql = "DROP TABLE IF EXISTS lightdata";
		listSql.add(sql);
		sql = "DROP TABLE IF EXISTS airname";
		listSql.add(sql);
		sql = "DROP TABLE IF EXISTS airctrl";
		listSql.add(sql);
		sql = "DROP TABLE IF EXISTS airinfo";
		listSql.add(sql);
		sql = "DROP TABLE IF EXISTS airmode";
		listSql.add(sql);
		sql = "DROP TABLE IF EXISTS curtain";
		listSql.add(sql);
		sql = "DROP TABLE IF EXISTS curtaininfo";
		listSql.add(sql);
		sql = "DROP TABLE IF EXISTS sceneinfo";
		listSql.add(sql);
		sql = "DROP TABLE IF EXISTS hdlscene";
		listSql.add(sql);
		sql = "DROP TABLE IF EXISTS hdlsceneinfo";
		listSql.add(sql);
		sql = "DROP TABLE IF EXISTS dvd";
		listSql.add(sql);
		sql = "DROP TABLE IF EXISTS audio";
		listSql.add(sql);
		sql = "DROP TABLE IF EXISTS media";
		listSql.add(sql);
		sql = "DROP TABLE IF EXISTS mediadata";
		listSql.add(sql);
		sql = "DROP TABLE IF EXISTS amplifier";
		listSql.add(sql);
		sql = "DROP TABLE IF EXISTS camera";
		listSql.add(sql);
		sql = "DROP TABLE IF EXISTS security";
		listSql.add(sql);
		sql = "DROP TABLE IF EXISTS securityzone";
		listSql.add(sql);
		sql = "DROP TABLE IF EXISTS securitystate";
		listSql.add(sql);
		sql = "DROP TABLE IF EXISTS securityobj";
		listSql.add(sql);
		sql = "DROP TABLE IF EXISTS hdplayer";
		listSql.add(sql);
		
		sql = "DROP TABLE IF EXISTS projector";
		listSql.add(sql);
		sql = "DROP TABLE IF EXISTS zyyx";
		listSql.add(sql);
		sql = "DROP TABLE IF EXISTS zyyxinfo";
		listSql.add(sql);
		sql = "DROP TABLE IF EXISTS kalaok";
		listSql.add(sql);
		
		sql = "DROP TABLE IF EXISTS hot";
		listSql.add(sql);
		sql = "DROP TABLE IF EXISTS em";
		listSql.add(sql);
		sql = "DROP TABLE IF EXISTS diiva";
		listSql.add(sql);
		sql = "DROP TABLE IF EXISTS diivazone";
		listSql.add(sql);
		sql = "DROP TABLE IF EXISTS diivasource";
		listSql.add(sql);
		
		// area and localinfo are dropped along with the rest, so createTable has to run again
		// before the next import.
		sql = "DROP TABLE IF EXISTS area";
		listSql.add(sql);
		sql = "DROP TABLE IF EXISTS localinfo";
		listSql.add(sql);
		SmartApplication.database.execList(listSql);
	}
	
}
