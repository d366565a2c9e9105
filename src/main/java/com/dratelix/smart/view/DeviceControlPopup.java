/*
 * Builds and immediately shows a side popup for one menu item. It reads the item's area and device
 * name for the title, picks a control view by the item's type, and collects that view's commands
 * into a grid of labeled buttons. The devices and labels lists are filled together by addDevices,
 * so each grid position maps to one command. A grid click either records a SceneDevice through the
 * InfoSink or sends the command through the product router, depending on whether a listener is
 * set. Every dismissal runs closePopup, which clears the activity's UI update listener and resets
 * the curtain view's flag.
 */
package com.dratelix.smart.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dratelix.smart.R;
import com.smarthome.MainActivity;
import com.smarthome.SmartApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import unnamed.AppUtils;
import unnamed.DeviceNetInfo;
import unnamed.InfoSink;
import unnamed.LabelGridAdapter;
import unnamed.MenuItem;
import unnamed.ProviderRouter;
import unnamed.SceneDevice;

/**
 * 菜单点击后的Popup界面
 * 动态加载每个菜单项中的设备连接
 */
public class DeviceControlPopup {

    private String TAG="PopupView";
    //控制窗口的view
    View contentView;
    /**
     * Created at the end of the constructor and shown straight away, so the popup is already
     * visible when the constructor returns.
     */
    PopupWindow popupWindow;
    //窗口中的关闭图标
    private ImageView closeButton;
    private TextView titleView;
    /**
     * The menu item this popup was built for; its ID is used as the area ID in every query below.
     */
    MenuItem deviceInfo;
    Context context;
    HashMap<Integer, List<DeviceNetInfo>> devicesByType = new HashMap<Integer, List<DeviceNetInfo>>();
    /**
     * Grid commands in grid order. Only addDevices fills this list, and it appends to labels in
     * the same step, so both lists always have equal length.
     */
    List<DeviceNetInfo> devices = new ArrayList<DeviceNetInfo>();
    List<String> labels = new ArrayList<String>();// 网格中各命令的标签，与devices按位置对应
    /**
     * When non-null, grid clicks build scene entries instead of controlling devices. It is read at
     * click time, so setListener still takes effect after the constructor has shown the popup.
     */
    InfoSink listener;
    Intent intent;
    /**
     * Set only by the curtain branch so closePopup can reset that view's flag; it stays null for
     * every other type.
     */
    View curtainView=null;

    /**
     * Position indexes both the devices list and the grid adapter, so both must hold the same
     * items in the same order. With a listener set, a click records a SceneDevice entry; without
     * one, it sends a control command to the device.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            Log.i(TAG,"onItemClik");

            if(listener!=null){
                // The SceneDevice takes the device, two zero values, the grid label at this
                // position and the popup title text.
                SceneDevice si=new SceneDevice(devices.get(position),0,0,String.valueOf(parent.getAdapter().getItem(position)),titleView.getText().toString());
                listener.AddInfo(si);
            }else{
                // Each click creates a new product handler from the current product and asks it to
                // control the device directly.
                ProviderRouter.createProduct(AppUtils.currentProduct).onCtrlDevice(devices.get(position));
                Log.i(TAG,"netid="+devices.get(position).getNetId()+",,devid="+devices.get(position).getDevId()+",,type="+devices.get(position).getType()+",,object1="+devices.get(position).getObject1()+",,object2="+devices.get(position).getObject2());
            }

        }
    };
    /**
     * Field initializers run before this body, including closeClickListener, which is declared
     * after this constructor. Both click listeners are therefore non-null when they are attached
     * to the grid and the close icon.
     */
    public DeviceControlPopup(Context context, View rootView, final MenuItem item){
        this.context=context;
        deviceInfo=item;

        // The context must be an Activity for this cast.
        contentView = ((Activity)context).getLayoutInflater().inflate(R.layout.popup_view, null );
        LinearLayout rl=(LinearLayout) contentView.findViewById(R.id.linear);


        titleView = (TextView)contentView.findViewById(R.id.popup_title);

        // 名称中的单引号需转义后再拼入SQL
        String safeName=String.valueOf(item.getName()).replace("'","''");

        // The title query joins cdevice to area on the area ID and matches the device name. It
        // must return at least one row, because the first row's two columns form the title. For
        // example, area "Hall" and device "Lamp" show "Hall > Lamp".
        String sqlDeviceName="select area.areaname,cdevice.cname from cdevice,area where area.id=cdevice.areaid and area.id="+item.getId()+" and cdevice.cname='"+safeName+"'";
        List<String[]> listDeviceName= SmartApplication.database.getArrayData(sqlDeviceName);
        titleView.setText(listDeviceName.get(0)[0]+" > "+listDeviceName.get(0)[1]);

        int width,height;
        // The width is 0.4 of the first screen value, truncated, and the height is the full second
        // value; a first value of 1280 gives a width of 512.
        width=(int)(AppUtils.getScreen(context)[0]*0.4);
        height=AppUtils.getScreen(context)[1];

        //建立应用程序集合
        GridView appPage = new GridView(context);

        // Each branch compares the type to a different constant, so at most one control view and
        // one set of commands is added. An unmatched type still shows a popup with only the title
        // and an empty grid.
        if(item.getType()==1){
            TVControlView tv=new TVControlView(context,item.getId());
            // The TV view's command array and the hdl_tv_btn strings are paired by index; if their
            // lengths differ, addDevices stops at the shorter one.
            addDevices(Arrays.asList(tv.tvBoxCmds),context.getResources().getStringArray(R.array.hdl_tv_btn));
            rl.addView(tv);
        }
        if(item.getType()==2){
            String sql="select subnet,devid,dtype,object1,object2 from light1 where lightname='"+safeName+"' and areaid="+item.getId();
            LightControlView lcv=new LightControlView(context,sql,R.layout.light_control_view);
            // Only this branch registers an update listener with the activity; closePopup clears
            // it again.
            if(context instanceof MainActivity) ((MainActivity)context).setUpdateUIListener(lcv);
            // The light view must have loaded at least one device; its first entry supplies the
            // address for both grid commands.
            DeviceNetInfo d=lcv.deviceList.get(0);
            // The two commands share that address and differ only in the last value: 100 under the
            // open label and 0 under the close label.
            addDevices(Arrays.asList(new DeviceNetInfo(d.getNetId(),d.getDevId(),d.getType(),d.getObject1(),100),new DeviceNetInfo(d.getNetId(),d.getDevId(),d.getType(),d.getObject1(),0)),new String[]{"text_open","text_close"});
            rl.addView(lcv);
        }
        if(item.getType()==3){
            AirControlView acv=new AirControlView(context,item.getName(),item.getId());
            // Each settings row needs at least seven columns. Columns one to five must parse as
            // integers for the device address, and columns zero and six joined by a space form the
            // label, e.g. "A" and "B" give "A B". A non-numeric address column throws
            // NumberFormatException and aborts the constructor.
            for(List<String[]> rows:acv.settingsByCtrl.values()) for(String[] r:rows)
                addDevices(Arrays.asList(new DeviceNetInfo(Integer.parseInt(r[1]),Integer.parseInt(r[2]),Integer.parseInt(r[3]),Integer.parseInt(r[4]),Integer.parseInt(r[5]))),new String[]{r[0]+" "+r[6]});
            rl.addView(acv);
        }
        if(item.getType()==6){
            String sql="select curtaininfo.subnet,curtaininfo.devid,curtaininfo.dtype,curtaininfo.object1,curtaininfo.object2 from curtaininfo,curtain where curtainname='"+safeName+"' and curtain.curtainid= curtaininfo.curtainid and curtaininfo.areaid="+item.getId() ;
            CurtainControlView ccv=new CurtainControlView(context,sql,R.layout.curtain_control_view);
            String[] curtainLabels={"text_stop","text_open","text_close"};// 按object2标注：0停、1开、2关
            // Devices whose last value falls outside 0 to 2 get no grid entry, since no label
            // exists for them.
            for(DeviceNetInfo d:ccv.deviceList) if(d.getObject2()>=0 && d.getObject2()<curtainLabels.length)
                addDevices(Arrays.asList(d),new String[]{curtainLabels[d.getObject2()]});
            rl.addView(ccv);
            // Kept so that closePopup can call setFlag(false) on this view.
            curtainView=ccv;
        }
        if(item.getType()==5){
            String sql="select subnet,devid,dtype,object1,object2 from dvd where areaid="+item.getId();
            SwitchControlView scv=new SwitchControlView(context,sql,R.layout.dvd_control_view,R.array.hdl_dvd_btn,R.array.hdl_dvd_btn_id);
            addDevices(scv.deviceList,scv.labels);
            rl.addView(scv);
        }
        if(item.getType()==8){
            String sql="select mediaid from media where areaid="+item.getId();
            String sql1="select mediaid,subnet,devid,dtype,object1,object2 from mediadata where areaid="+item.getId();
            MediaControlView mcv=new MediaControlView(context,sql,sql1,R.layout.media_control_view,R.array.hdl_media_btn,R.array.hdl_media_btn_id);
            addDevices(mcv.deviceList,mcv.labels);
            rl.addView(mcv);
        }
        if(item.getType()==9){
            String sql="select subnet,devid,dtype,object1,object2 from amplifier where areaid="+item.getId();
            SwitchControlView scv=new SwitchControlView(context,sql,R.layout.pa_control_view,R.array.hdl_pa_btn,R.array.hdl_pa_btn_id);
            addDevices(scv.deviceList,scv.labels);
            rl.addView(scv);
        }
        if(item.getType()==13){
            String sql="select subnet,devid,dtype,object1,object2 from projector where areaid="+item.getId();
            SwitchControlView scv=new SwitchControlView(context,sql,R.layout.tyj_control_view,R.array.hdl_tyj_btn,R.array.hdl_tyj_btn_id);
            addDevices(scv.deviceList,scv.labels);
            rl.addView(scv);
        }
        if(item.getType()==12){
            String sql="select subnet,devid,dtype,object1,object2 from hdplayer where areaid="+item.getId();
            SwitchControlView scv=new SwitchControlView(context,sql,R.layout.hdplayer_control_view,R.array.hdl_hdplayer_btn,R.array.hdl_hdplayer_btn_id);
            addDevices(scv.deviceList,scv.labels);
            rl.addView(scv);
        }
        if(item.getType()==10){
            // This branch adds only its view; no commands enter the grid for this type.
            String sql="select type,ip,port,admin,pwd,tongdao,tongdaonum from camera where name='"+safeName+"' and areaid="+item.getId();
            CameraView cv=new CameraView(context,sql);
            rl.addView(cv);
        }

        appPage.setHorizontalSpacing(5);
        appPage.setVerticalSpacing(5);
        // A transparent selector hides the default highlight on pressed grid cells.
        appPage.setSelector(new ColorDrawable(Color.TRANSPARENT));
        appPage.setFocusable(true);

        // The adapter receives an array copied from the labels at this point, so it must be
        // created after every branch has run.
        appPage.setAdapter(new LabelGridAdapter(context,labels.toArray(new String[0]),true));
        appPage.setOnItemClickListener(itemClickListener);

        rl.addView(appPage);

        closeButton = (ImageView)contentView.findViewById(R.id.delete);
        closeButton.setOnClickListener(closeClickListener);

        // 创建PopupWindow
        popupWindow = new PopupWindow(contentView, width, height);
        // 设置PopupWindow动画
        popupWindow.setFocusable(true);
        // Touches outside the popup do not dismiss it; the close icon and the back key do, and
        // either dismissal runs closePopup.
        popupWindow.setOutsideTouchable(false);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                closePopup();
            }
        });
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);

        // Anchored at the top-left corner with no offset.
        popupWindow.showAtLocation(contentView, Gravity.LEFT | Gravity.TOP, 0, 0);
    }


    /**
     * menu右上角关闭按钮事件
     */
    View.OnClickListener closeClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Only the close icon's ID is handled; clicks from any other view that reach this
            // listener do nothing.
            switch(v.getId()){
                case R.id.delete:
                    closePopup();
                    break;
            }
        }
    };

    /**
     * 关闭popup
     */
    private void closePopup(){
        popupWindow.dismiss();
        // This runs for every type, not only for the light branch that registered a listener.
        if(context instanceof MainActivity) ((MainActivity)context).setUpdateUIListener(null);
        if(curtainView!=null && curtainView instanceof CurtainControlView){
            ((CurtainControlView)curtainView).setFlag(false);
        }
    }
    /**
     * 把设备的命令行加入场景编辑网格，无命令（null）的项跳过
     */
    private void addDevices(List<DeviceNetInfo> rows,String[] names){
        // Pairing stops at the shorter input: three rows and two names add at most two commands. A
        // null row is dropped together with its name, so devices and labels stay aligned.
        for(int i=0;i<rows.size() && i<names.length;i++){
            if(rows.get(i)!=null){
                devices.add(rows.get(i));
                labels.add(names[i]);
            }
        }
    }
    /**
     * Read at click time, so it affects every grid click made after this call.
     */
    public void setListener(InfoSink listener){
        this.listener=listener;
    }
}
