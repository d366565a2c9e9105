/*
 * Calls a fixed set of web-service methods by posting the same form fields to each endpoint: the
 * device serial number and the MD5 of the registration code. The XML response is read with a pull
 * parser, and the text of its "string" element is taken as the result. For the version calls that
 * text is parsed as a JSON array, and its first object becomes a VersionInfo. A missing response
 * (empty fields or a non-200 status) yields null rather than an exception.
 */
package unnamed;

import android.os.Build;
import android.util.Log;
import android.util.Xml;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class WebServiceClient {
    private static final String TAG = "WebService";
    private static final String SERVICE_FILE_PATH = "WebService/WebService.asmx";
    /**
     * Form fields sent with every request; setRegeditCode replaces the "regeditCode" entry in
     * place.
     */
    Map<String, String> params = new HashMap<String, String>();
    private String basePath = "";

    public WebServiceClient(String hostPath, String regeditCode) {
        // Each request URL is this base plus "/" and the method name, e.g. basePath +
        // "/getDevice".
        basePath = hostPath + File.separator + "WebService/WebService.asmx";
        Log.i(TAG, "webservice_path : " + basePath);
        String serial = Build.SERIAL;
        Log.i(TAG, "String serial = Build.SERIAL===" + serial);
        params.put("serialNo", serial);
        // Only the AppUtils.MD5 result of the registration code is stored and sent, never the code
        // itself.
        params.put("regeditCode", AppUtils.MD5(regeditCode));
    }

    /**
     * 设置注册码
     * @param regeditCode 用户所配置的注册码信息
     */
    public void setRegeditCode(String regeditCode) {
        params.put("regeditCode", AppUtils.MD5(regeditCode));
    }

    /**
     * 获取某个网页的字符串信息，只用于获取纯字符串信息
     * @return 如果获取成功则返回获取到的字符串信息
     * @throws Exception
     */
    public String getDevice() throws Exception {
        // Returns null when there is no response stream or the XML has no "string" element.
        String strDeviceData = null;// 存放返回字符串
        String webservice_path = basePath + "/getDevice";
        InputStream inputStream = postForm(webservice_path, this.params, "UTF-8");
        if (inputStream != null) {
            strDeviceData = getDevicePULL(inputStream);// 调用方法解析xml数据并返回
        } else {
            Log.i(TAG, "getDevice null");
        }
        return strDeviceData;
    }

    /**
     * 从所提供的网址中获取需要更新应用的版本信息
     * @return 返回所需升级应用版本的信息
     * @throws Exception
     */
    public VersionInfo getSoftVersion() throws Exception {
        VersionInfo versionInfo = null;
        String webservice_path = basePath + "/getSoftVersion";
        InputStream inputStream = postForm(webservice_path, this.params, "UTF-8");
        if (inputStream != null) {
            String strDeviceData = getDevicePULL(inputStream);// 调用方法解析xml数据并返回
            // parseVersion returns null for a null or empty string, so an empty service answer
            // also yields null.
            versionInfo = parseVersion(strDeviceData);
        } else {
            System.out.println("没有得到服务器响应流？？？？？？");
        }
        return versionInfo;
    }

    public VersionInfo getPhoneSoftVersion() throws Exception {
        VersionInfo versionInfo = null;
        String webservice_path = basePath + "/getPhoneSoftVersion";
        InputStream inputStream = postForm(webservice_path, this.params, "UTF-8");
        if (inputStream != null) {
            String strDeviceData = getDevicePULL(inputStream);
            versionInfo = parseVersion(strDeviceData);
        } else {
            System.out.println("没有得到服务器响应流？？？？？？");
        }
        return versionInfo;
    }

    public VersionInfo getPadSoftVersion() throws Exception {
        VersionInfo versionInfo = null;
        String webservice_path = basePath + "/getPadSoftVersion";
        InputStream inputStream = postForm(webservice_path, this.params, "UTF-8");
        if (inputStream != null) {
            String strDeviceData = getDevicePULL(inputStream);
            versionInfo = parseVersion(strDeviceData);
        } else {
            System.out.println("没有得到服务器响应流？？？？？？");
        }
        return versionInfo;
    }

    /**
     * Returns null when params is null or empty, or when the status is not 200. Network errors are
     * thrown to the caller. The returned entity stream must be closed by the reader, which
     * getDevicePULL does. A new DefaultHttpClient is built for every call.
     */
    private InputStream postForm(String url, Map<String, String> params, String encoding) throws Exception {
        if (params == null || params.isEmpty()) {
            return null;
        } else {
            List<NameValuePair> pairList = new ArrayList<NameValuePair>();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                NameValuePair pair = new BasicNameValuePair(entry.getKey(), entry.getValue());
                pairList.add(pair);
            }
            // Encodes the pairs as an application/x-www-form-urlencoded body in the given charset.
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
                    pairList, encoding);
            HttpPost post = new HttpPost(url);
            post.setEntity(entity);
            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpResponse response = httpClient.execute(post);
            Log.i(TAG, "code =" + response.getStatusLine().getStatusCode());
            if (response.getStatusLine().getStatusCode() == 200) {
                return response.getEntity().getContent();
            }
        }
        return null;
    }

    private byte[] readStream(InputStream inStream) throws Exception {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        while ((len = inStream.read(buffer)) != -1) {
            byteStream.write(buffer, 0, len);
        }
        inStream.close();
        byte[] data = byteStream.toByteArray();
        byteStream.close();
        return data;
    }

    /**
     * 利用PULL方式解析服务器响应的流
     *
     * @param inputStream 服务器响应的流
     * @return 返回字符串
     * @throws Exception
     */
    public String getDevicePULL(InputStream inputStream) throws Exception {
        // Walks every event until END_DOCUMENT. At each START_TAG, nextText reads the element's
        // text and moves to its END_TAG; an element that contains child elements makes nextText
        // throw. For an element named "string" the text is kept, so the last such element wins.
        // The stream is closed after parsing.
        String strData = null;
        XmlPullParser pullParser = Xml.newPullParser();// 获得pull对象
        pullParser.setInput(inputStream, "UTF-8");// 将要解析的数据放进去
        int event = pullParser.getEventType();// 事件名称
        while (event != XmlPullParser.END_DOCUMENT) {
            String nodeName = pullParser.getName();// 获得节点名称
            switch (event) {

                case XmlPullParser.START_TAG:
                    String strValue = pullParser.nextText();
                    if ("string".equals(nodeName)) {
                        strData = strValue;
                    }
                    break;

            }
            event = pullParser.next();
        }
        inputStream.close();
        return strData;
    }

    /**
     * 将字符串解析成他所相对应的类，通过JSON方式
     *
     * @param strJSON 待解析的字符串
     * @return 包含上传文件路径，版本号等信息的对象
     * @throws Exception
     */
    public VersionInfo parseVersion(String strJSON) throws Exception {
        // Expects a JSON array whose first object has the keys "filePath", "version" and
        // "fileLength". An empty array or a missing key throws JSONException, while null or empty
        // input returns null.
        VersionInfo versionInfo = null;
        if (strJSON != null && strJSON.length() > 0) {
            JSONArray arrayData = new JSONArray(strJSON);
            versionInfo = new VersionInfo();
            JSONObject jsonObject = arrayData.getJSONObject(0);
            String filePath = jsonObject.getString("filePath");
            versionInfo.setFilepath(filePath);
            String version = jsonObject.getString("version");
            versionInfo.setVersion(version);
            String fileLenth = jsonObject.getString("fileLength");
            versionInfo.setFileLength(fileLenth);
        }
        return versionInfo;
    }

}
