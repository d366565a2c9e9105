/*
 * Reads a configuration XML file with a pull parser, collects the value attribute of each param
 * element into the section that contains it, and turns the sections into SQL inserts run through
 * SmartApplication.database.execList. rootType decides which start tags open a section: room for a
 * global file, info, profile or device for a room file, and info, ctrl or mode for a device file.
 * The matching end tag appends the section to the result. The area id, device id and device type
 * come from a file's info section and are applied to every later insert from that file.
 * createTable builds the tables these inserts target, and deleteTable drops them along with
 * others.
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
 * \~chinese
 * @brief 解析配置xml文件并导入数据库
 *
 * \~english
 * @brief Parses configuration xml files into the database
 */
public class XmlDbImporter
{
	// 用于调试程序的tag
	private static final String TAG = "XmlParser";
	/**
	 * \~chinese
	 * @brief 解析xml文件并将数据写入数据库
	 * @param files xml文件
	 * @param rootType 文件类型: global, room 或 device
	 * @return 按标签分组的参数列表
	 *
	 * \~english
	 * @brief Parses an xml file and writes its data to the database
	 * @param files the xml file
	 * @param rootType file type: global, room or device
	 * @return the parameter lists grouped by tag
	 */
	public List<List<HashMap<String, Object>>> loadXml(File files, String rootType) 
	{
		// This is the section being filled. A param that appears before any section tag goes into
		// this first list, which is never added to allList, so its value is dropped.
		List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
		List<List<HashMap<String, Object>>> allList = new ArrayList<List<HashMap<String, Object>>>();
		// Each param is stamped with the name of the section open when it was read; the name stays
		// empty until a section tag is seen.
		String typeName ="";
		// areaId, deviceId and deviceType are set when an info section closes and then shared by
		// every insert built for the file; in a global file areaId stays 0.
		int areaId = 0;
		String deviceId = "";
		String deviceType = "";
		HashMap<String, Object> map = null;

		// 声明一个文件输入流
		FileInputStream in;
		// A parse error is printed and thrown on, so the caller learns that the file failed; any
		// other I/O error is only printed and loading continues with the sections finished before it.
		try 
		{
			// 实例化一个文件输入流在内存中
			in = new FileInputStream(files);
			// 获取xml文件的pull解析器
			XmlPullParser parser = Xml.newPullParser();
			// 解析xml文件的输入流
			parser.setInput(in, "UTF-8");

			// 下面是循环中所使用的的变量
			int eventType = parser.getEventType();

			// getName returns null for text and document events, and each comparison puts the
			// constant first, so a null name simply matches nothing.
			String tagName = "";
			// 循环生成解析中的相关事件，直到文档结尾为止
			while (eventType != XmlPullParser.END_DOCUMENT) 
			{
				// 获取标签名称的方法
				tagName = parser.getName();
				// 根据解析事件的类型，在相应的类型中添加相应的解析代码
				switch (eventType) 
				{
				// 标签的开头
				case XmlPullParser.START_TAG:
					
					// rootType must not be null; any value other than the three opens no section,
					// so nothing is collected or inserted.
					if(rootType.equals("global"))
					{
						if("room".equals(tagName))
						{
							//处理房间信息
							typeName=tagName;	
							list = new ArrayList<HashMap<String, Object>>();
						}
					}
					else if(rootType.equals("room"))
					{
						//处理房间文件解析得到的数据
						if("info".equals(tagName))
						{
							//处理房间配置信息
							typeName=tagName;	
							list = new ArrayList<HashMap<String, Object>>();
						}
						if("profile".equals(tagName))
						{
							//处理场景信息
							typeName=tagName;	
							list = new ArrayList<HashMap<String, Object>>();
						}
						if("device".equals(tagName))
						{
							//处理设备信息
							typeName=tagName;	
							list = new ArrayList<HashMap<String, Object>>();
						}
					}
					else if(rootType.equals("device"))
					{
						//处理设备文件解析得到的数据
						if("info".equals(tagName))
						{
							//处理设备配置信息
							typeName=tagName;	
							list = new ArrayList<HashMap<String, Object>>();
						}
						if("ctrl".equals(tagName))
						{
							//处理控制信息
							typeName=tagName;	
							list = new ArrayList<HashMap<String, Object>>();
						}
						if("mode".equals(tagName))
						{
							//处理模式信息
							typeName=tagName;	
							list = new ArrayList<HashMap<String, Object>>();
						}
					}
					
					// A param is collected under every rootType. Its value is taken by attribute
					// index 1, not by name, so the value must be the second attribute in document
					// order: for param name="x" value="y" the stored value is "y".
					if ("param".equals(tagName))
					{
						map = new HashMap<String, Object>();
						map.put("name", typeName);
							map.put("value", parser.getAttributeValue(1));
							list.add(map);
					}
					break;
				// 标签的结束
				case XmlPullParser.END_TAG:
				
					if(rootType.equals("global"))
					{
						if("room".equals(tagName))
						{
							allList.add(list);
						}
					}
					else if(rootType.equals("room"))
					{
						if("info".equals(tagName))
						{
							// 房间编号第4位之后为区域id
							areaId = Integer.parseInt(list.get(0).get("value").toString().substring(4));
							allList.add(list);
						}
						if("profile".equals(tagName))
						{
							allList.add(list);
						}
						if("device".equals(tagName))
						{
							allList.add(list);
						}	
					}
					else if(rootType.equals("device"))
					{
						if("info".equals(tagName))
						{
							// The first info param is the device id and the second is its type;
							// the area is taken from characters 4 and 5 of the id, so "abcd0312"
							// gives "03" and area 3, and an id shorter than six characters throws.
							deviceId = list.get(0).get("value").toString();
							deviceType = list.get(1).get("value").toString();
							areaId = Integer.parseInt(deviceId.substring(4, 6));
							allList.add(list);
						}
						if("ctrl".equals(tagName))
						{
							allList.add(list);
						}
						if("mode".equals(tagName))
						{
							allList.add(list);
						}	
					}				
					break;
				default:
					break;
				}
				// 继续解析
				eventType = parser.next();

			}
			if (in != null) 
			{
				in.close();
			}
		} 
		catch (FileNotFoundException e) 
		{
			e.printStackTrace();
		} 
		catch (XmlPullParserException e) 
		{
			e.printStackTrace();
			throw new RuntimeException(e);
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		
		// The two lists run in parallel: index i of the names belongs to index i of the value
		// arrays.
		List<String> strTypeNameList = new ArrayList<String>();
		List<String[]> strValueList = new ArrayList<String[]>();
		// A section's name is read from its first param; a section with no param is skipped.
		for(int j=0;j<allList.size();j++)
		{
			if(allList.get(j).isEmpty())
			{
				continue;
			}
			String strTypeName = allList.get(j).get(0).get("name").toString();
			// Values keep the order of the params in the file, so the fixed indices used by the
			// inserts below refer to param positions within a section.
			String[] tempStr = new String[allList.get(j).size()];
			for(int m=0;m<allList.get(j).size();m++)
			{
				HashMap<String, Object> tempMap = allList.get(j).get(m);

				String value = tempMap.get("value").toString();
				tempStr[m] = value;
			}
			strTypeNameList.add(strTypeName);
			strValueList.add(tempStr);
		}
		
		if(rootType.equals("room"))
		{
			List<String> sqlList = new ArrayList<String>();
			for(int i=0;i<strTypeNameList.size();i++)
			{
				String strSql = "";
				// A profile section needs at least three params (scene id, name, icon), otherwise
				// indexing throws ArrayIndexOutOfBoundsException; the area id comes from the
				// room's info section.
				if("profile".equals(strTypeNameList.get(i)))
				{
					strSql = "insert into scene (sceneid,name,icon,areaid) values('"+escapeSql(strValueList.get(i)[0])+"','"+escapeSql(strValueList.get(i)[1])+"','"+escapeSql(strValueList.get(i)[2])+"','"+areaId+"');";
					sqlList.add(strSql);
				}
				if("device".equals(strTypeNameList.get(i)))
				{
					String id = strValueList.get(i)[0];
					String name = strValueList.get(i)[1];
					String strType = strValueList.get(i)[2];
					// The third device param picks both the numeric type code and the icon name;
					// an unknown type gives 0 and an empty icon.
					int type = this.getTypeCode(strType);
					String icon = this.getIconName(strType);
	        		strSql = "insert into device (deviceid,name,type,icon,areaid) values('"+escapeSql(id)+"','"+escapeSql(name)+"',"+type+",'"+icon+"','"+areaId+"');";
					sqlList.add(strSql);
				}
			}
			
			SmartApplication.database.execList(sqlList);
		}
		else if(rootType.equals("global"))
		{
			List<String> sqlList = new ArrayList<String>();
			for(int i=0;i<strTypeNameList.size();i++)
			{
				String strSql = "";
				if("profile".equals(strTypeNameList.get(i)))
				{
					strSql = "insert into scene (sceneid,name,icon,areaid) values('"+escapeSql(strValueList.get(i)[0])+"','"+escapeSql(strValueList.get(i)[1])+"','"+escapeSql(strValueList.get(i)[2])+"',"+areaId+");";
					sqlList.add(strSql);
					
				}
				// A room section contributes its second and third values as the area name and
				// icon; its first value is not stored, and the area id comes from autoincrement.
				if("room".equals(strTypeNameList.get(i)))
				{
					strSql = "insert into area (name,icon) values('"+escapeSql(strValueList.get(i)[1])+"','"+escapeSql(strValueList.get(i)[2])+"');";
					sqlList.add(strSql);
				}
			}
			
			SmartApplication.database.execList(sqlList);
		}
		else if(rootType.equals("device"))
		{
			List<String> sqlList = new ArrayList<String>();
			for(int i=0;i<strTypeNameList.size();i++)
			{
				String strSql = "";
				// Only a camera's info section becomes a row; ctrl and mode sections each become
				// one row. deviceType is known only after info closes, so if ctrl or mode comes
				// first, buildInsertSql gets an empty type and returns an empty string, which is
				// still added to the list.
				if("info".equals(strTypeNameList.get(i)) && deviceType.equals("camera"))
				{
	        		strSql = buildInsertSql(deviceType,deviceId,areaId,strValueList.get(i));
					sqlList.add(strSql);
				}
				if("ctrl".equals(strTypeNameList.get(i)) || "mode".equals(strTypeNameList.get(i)))
				{
	        		strSql = buildInsertSql(deviceType,deviceId,areaId,strValueList.get(i));
	        		Log.i(TAG, "sql = " + strSql);
					sqlList.add(strSql);
				}
			}
			
			SmartApplication.database.execList(sqlList);
		}
		// Returns every collected section, including info sections that produced no insert.
		return allList;
	}
	// 转义SQL字符串常量中的单引号
	private static String escapeSql(String value)
	{
		// Doubling each single quote keeps the value inside its SQL string literal, so it's
		// becomes it''s; null passes through and then prints as the text null.
		return value == null ? null : value.replace("'", "''");
	}
	/**
	 * The target table is the type followed by "info", for example "lampinfo"; a type with no
	 * branch here returns an empty string. Values are consumed by fixed position, so each type
	 * needs at least as many params as the indices it reads.
	 */
	private String buildInsertSql(String type,String deviceId,int areaId,String[] strValue)
	{
		String sql = "";
		if(type.equals("lamp"))
		{
			sql = "insert into "+type+"info (deviceid,cmd,label,min,max,def,areaid) values('"+escapeSql(deviceId)+"','"+escapeSql(strValue[0])+"','"+escapeSql(strValue[1])+"','"+escapeSql(strValue[2])+"','"+escapeSql(strValue[3])+"','"+escapeSql(strValue[4])+"',"+areaId+");";
		}
		else if(type.equals("tv") || type.equals("curtain") || type.equals("pa") || type.equals("hdplayer") || type.equals("media") || type.equals("dvd") || type.equals("projector"))
		{
			sql = "insert into "+type+"info (deviceid,cmd,label,areaid) values('"+escapeSql(deviceId)+"','"+escapeSql(strValue[0])+"','"+escapeSql(strValue[1])+"',"+areaId+");";
		}
		else if(type.equals("air"))
		{
			// def is the integer midpoint of min and max: 16 and 30 give 23, and 17 and 30 also
			// give 23 because the division truncates. If either bound is "N/A", def is "N/A"; any
			// other non-numeric bound throws NumberFormatException.
			String def = "N/A";
			if(strValue[2].equals("N/A") || strValue[3].equals("N/A"))
			{
				def = "N/A";
			}
			else
			{
				int avg = (Integer.parseInt(strValue[2]) + Integer.parseInt(strValue[3])) / 2;
				def = String.valueOf(avg);
			}
			sql = "insert into "+type+"info (deviceid,name,label,min,max,velocity,hsweep,vsweep,def,areaid) values('"+escapeSql(deviceId)+"','"+escapeSql(strValue[0])+"','"+escapeSql(strValue[1]) +"','"+escapeSql(strValue[2])+"','"+escapeSql(strValue[3])+"','"+escapeSql(strValue[4])+"','"+escapeSql(strValue[5])+"','"+escapeSql(strValue[6])+"','"+def+"',"+areaId+");";
		}
		else if(type.equals("camera"))
		{
			// A camera section with more than three values is written as type '1' from values 2 to
			// 7, so it needs eight values. Otherwise it is written as type '2' with value 2 as the
			// url.
			if(strValue.length > 3)
			{
				sql = "insert into "+type+"info (deviceid,type,ip,port,admin,pwd,tongdao,tongdaonum,areaid) values('"+escapeSql(deviceId)+"','1','"+escapeSql(strValue[2])+"','"+escapeSql(strValue[3])+"','"+escapeSql(strValue[4])+"','"+escapeSql(strValue[5])+"','"+escapeSql(strValue[6])+"','"+escapeSql(strValue[7])+"',"+areaId+");";
			}
			else
			{
    			sql = "insert into "+type+"info (deviceid,type,url,areaid) values('"+escapeSql(deviceId)+"','2','"+escapeSql(strValue[2])+"',"+areaId+");";
			}
		}
		return sql;
	}
	/**
	 * Gives the icon name stored in the device table for each known type; any other type gets an
	 * empty string.
	 */
	private String getIconName(String type)
	{
		if(type.equals("lamp"))
			return "light_icon";
		else if(type.equals("tv"))
			return "tv_icon";
		else if(type.equals("curtain"))
			return "curtain_icon";
		else if(type.equals("pa"))
			return "pa_icon";
		else if(type.equals("hdplayer"))
			return "hdplayer_icon";
		else if(type.equals("air"))
			return "air_icon";
		else if(type.equals("media"))
			return "media_icon";
		else if(type.equals("dvd"))
			return "dvd_icon";
		else if(type.equals("camera"))
			return "camera_icon";
		else if(type.equals("projector"))
			return "tyj_icon";
		else
			return "";
	}
	/**
	 * Gives the code stored in device.type for each known type, with 0 for any other type.
	 */
	private int getTypeCode(String type)
	{
		if(type.equals("lamp"))
			return 2;
		else if(type.equals("tv"))
			return 1;
		else if(type.equals("curtain"))
			return 6;
		else if(type.equals("pa"))
			return 9;
		else if(type.equals("hdplayer"))
			return 12;
		else if(type.equals("air"))
			return 3;
		else if(type.equals("media"))
			return 8;
		else if(type.equals("dvd"))
			return 5;
		else if(type.equals("camera"))
			return 10;
		else if(type.equals("projector"))
			return 13;
		else
			return 0;

	}
	/**
	 * "if not exists" leaves existing tables and their rows alone, so calling this again does not
	 * clear earlier imports.
	 */
	public void createTable()
	{
		List<String> listSql = new ArrayList<String>();
		String sql = "create table if not exists area (id integer primary key autoincrement, name text, icon text);";
    	listSql.add(sql);
    	sql = "create table if not exists localinfo (id integer primary key autoincrement,infoid integer, name text, icon text,type integer,parentid integer,sort integer);";
    	listSql.add(sql);
    	sql = "create table if not exists device (id integer primary key autoincrement, deviceid text,type integer,name text,icon text, areaid integer);";
    	listSql.add(sql);
    	sql = "create table if not exists lampinfo (id integer primary key autoincrement, deviceid text,cmd text,label text,min text,max text,def text, areaid integer);";
    	listSql.add(sql);
    	sql = "create table if not exists tvinfo (id integer primary key autoincrement, deviceid text,cmd text,label text, areaid integer);";
    	listSql.add(sql);
    	sql = "create table if not exists curtaininfo (id integer primary key autoincrement, deviceid text,cmd text,label text, areaid integer);";
    	listSql.add(sql);
    	sql = "create table if not exists painfo (id integer primary key autoincrement, deviceid text,cmd text,label text, areaid integer);";
    	listSql.add(sql);
    	sql = "create table if not exists hdplayerinfo (id integer primary key autoincrement, deviceid text,cmd text,label text, areaid integer);";
    	listSql.add(sql);
    	sql = "create table if not exists airinfo (id integer primary key autoincrement, deviceid text,name text,label text,velocity text,min text,max text,hsweep text,vsweep text,def text, areaid integer);";
    	listSql.add(sql);
    	sql = "create table if not exists mediainfo (id integer primary key autoincrement, deviceid text,cmd text,label text, areaid integer);";
    	listSql.add(sql);
    	sql = "create table if not exists dvdinfo (id integer primary key autoincrement, deviceid text,cmd text,label text, areaid integer);";
    	listSql.add(sql);
    	sql = "create table if not exists projectorinfo (id integer primary key autoincrement, deviceid text,cmd text,label text, areaid integer);";
    	listSql.add(sql);
    	sql = "create table if not exists camerainfo (id integer primary key autoincrement, deviceid text, type integer, ip text,port integer, admin text, pwd text, url text,tongdao text,tongdaonum text,areaid integer);";
    	listSql.add(sql);
    	sql = "create table if not exists scene (id integer primary key autoincrement,sceneid text, name text,icon text,areaid integer);";
    	listSql.add(sql);
    	
    	SmartApplication.database.execList(listSql);
	}
	/**
	 * "IF EXISTS" makes each drop a no-op when the table is absent, including the second drops of
	 * airinfo and curtaininfo; tables that createTable never makes are removed as well.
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
        
    	
        // area and localinfo are dropped too, so createTable must run again before another import
        // can insert rows.
        sql = "DROP TABLE IF EXISTS area";
        listSql.add(sql);
        
        sql = "DROP TABLE IF EXISTS localinfo";
        listSql.add(sql);
    	
		SmartApplication.database.execList(listSql);
	}
}
