/*
 * Shows live readings for one crane and keeps them refreshed. A Timer tick starts a worker thread
 * that calls etimeController.etime with TreesEquipment and CompanyID and then posts message 1 to
 * the main-thread handler. The handler reads the static EtimeController.AllMap and RealMap, fills
 * the text views, redraws the trolley, hooks and cables as layered bitmaps in Draw1, and slides
 * the sweep images in animation(). A two-page ViewPager has indicator dots, three buttons leave
 * for other screens, and connectivity events toggle a no-network banner. onDestroy stops the
 * timer, clears the shared maps and unregisters the listeners.
 */
package com.jp.wisdomdemo.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jp.wisdomdemo.MyselfView.MarqueeText;
import com.jp.wisdomdemo.R;
import com.jp.wisdomdemo.base.BaseActivity;
import com.jp.wisdomdemo.common.NetUtils;
import com.jp.wisdomdemo.common.Utils;
import com.jp.wisdomdemo.controller.EtimeController;
import com.jp.wisdomdemo.controller.LogInController;
import com.jp.wisdomdemo.controller.NetEvent;
import com.jp.wisdomdemo.controller.NetReceiver;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PortalCraneActivity extends BaseActivity {
    private List<Fragment> mlist;
    private Myadapter adapter;
    private ViewPager vp;
    private Intent activityIntent;
    private Button btn_Monitor_Region,btn_Monitor_Main,ImageButton;
    private TextView C_PropertyLicense,M_CurrentDriver,P_ProjectName,data_type,txt_Monitor_Region;
    protected LogInController logInController;
    private RelativeLayout no_network_rl;
    private String CompanyID;
    private String EquipmentName;
    private NetReceiver mReceiver;
    private LocalBroadcastManager portalManger;

    private EtimeController etimeController;
    private MarqueeText DateTime;
    private Timer UiTimer;
    /**
     * End offsets of the previous sweep animation, starting at 0; animation() begins each new
     * slide from them so consecutive slides join up.
     */
    private int fromYDelta=0;
    private int fromXDelta=0;

    private Animation translateAnim,carTranslateAnim;
    /**
     * Pixel offsets worked out and clamped in animation(), then negated as animation targets.
     */
    private int height_S = 0,weight_S = 0;
    /**
     * Static reference to the most recently created instance, set in onCreate and returned by
     * getContext(); nothing resets it.
     */
    private static Context context;


    private ImageView Img_frist,Img_next,img_back,img_car,img_hook_f,img_hook_z,img_line_f,img_line_z;
    private ImageView img_orbit,img_sweep,img_car_sweep;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_portal_crane);
        etimeController = new EtimeController();

        C_PropertyLicense = (TextView) findViewById(R.id.C_PropertyLicense);
        P_ProjectName = (TextView) findViewById(R.id.P_ProjectName);
        M_CurrentDriver = (TextView) findViewById(R.id.M_CurrentDriver);
        data_type = (TextView) findViewById(R.id.data_type);
        DateTime = (MarqueeText) findViewById(R.id.DateTime);

        // With BaseMap not loaded, CompanyID becomes an empty string, so the worker thread passes
        // "" to etime rather than null.
        if (LogInController.BaseMap!=null){
            CompanyID= LogInController.BaseMap.get("CompanyID");
        }else{
            CompanyID= "";
        }

        context = this;

        // Tints the real-time monitoring tab's text and icon to show it as the current tab.
        TextView text = (TextView) findViewById(R.id.txt_RealTimeMonitoring);
        ImageView img = (ImageView) findViewById(R.id.img_RealTimeMonitoring);
        text.setTextColor(Color.rgb(7,187,179));
        img.setImageResource(R.drawable.realtimetonitoring_normal);

        txt_Monitor_Region = (TextView) findViewById(R.id.txt_Monitor_Region);
        no_network_rl = (RelativeLayout) this.findViewById(R.id.net_view_rl);
        btn_Monitor_Region = (Button) findViewById(R.id.btn_Monitor_Region);
        btn_Monitor_Main = (Button) findViewById(R.id.btn_Monitor_Main);
        ImageButton = (Button) findViewById(R.id.ImageButton);

        activityIntent = getIntent();

        logInController = new LogInController();
        GetTreesMessage("",txt_Monitor_Region,activityIntent,0);
        // Once registered, EventBus delivers NetEvent to onEventMainThread on the main thread.
        EventBus.getDefault().register(this);
        initReceive();
        // The private onClick helper, not a View callback: it attaches a listener whose branch is
        // chosen by the id passed here.
        onClick(btn_Monitor_Region, R.id.btn_Monitor_Region);
        onClick(ImageButton, R.id.ImageButton);
        onClick(btn_Monitor_Main, R.id.btn_Monitor_Main);

        Img_frist = (ImageView) findViewById(R.id.por_img_frist);
        Img_next = (ImageView) findViewById(R.id.por_img_next);

        img_back = (ImageView) findViewById(R.id.img_back_p);
        img_car = (ImageView) findViewById(R.id.img_car);

        img_hook_f = (ImageView) findViewById(R.id.img_hook_f);
        img_hook_z = (ImageView) findViewById(R.id.img_hook_z);
        img_line_z = (ImageView) findViewById(R.id.img_line_z);
        img_line_f = (ImageView) findViewById(R.id.img_line_f);

        img_orbit = (ImageView) findViewById(R.id.img_orbit);
        img_sweep = (ImageView) findViewById(R.id.img_sweep);
        img_car_sweep = (ImageView) findViewById(R.id.img_car_sweep);

        // The first tick fires after 1 ms, so data loads almost at once; the period is
        // Utils.LxTime seconds, e.g. LxTime 5 gives a tick every 5000 ms. Each tick starts its own
        // thread, so a fetch slower than the period can overlap the next one.
        UiTimer = new Timer();
        UiTimer.scheduleAtFixedRate(new NeedleTask() , 1 , Utils.LxTime*1000);
        vp = (ViewPager) findViewById(R.id.etime_vp);
        mlist = new ArrayList<Fragment>();
        mlist.add(new Etime_FragmentFrist());
        mlist.add(new etime_FragmentNext());

        // The adapter gets the same two-fragment list, so page 0 is Etime_FragmentFrist and page 1
        // is etime_FragmentNext.
        adapter = new Myadapter(getSupportFragmentManager(), mlist);
        vp.setAdapter(adapter);
        vp.setOnPageChangeListener(new PageChange());
    }

    /**
     * Listens for CONNECTIVITY_ACTION through a NetReceiver; onDestroy unregisters it.
     */
    private void initReceive() {
        mReceiver = new NetReceiver();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mReceiver, mFilter);
    }
/*********************************************handle***************************************************************/
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    // A screen already left has its maps cleared, so a late fetch is not drawn.
                    if (isFinishing()) {
                        break;
                    }
                    // After every fetch round, sends a local broadcast with action
                    // "com.PortalCrane" and TAG "Net.Ok" to any local receivers in this app.
                    Intent portal = new Intent("com.PortalCrane");
                    portal.putExtra("TAG","Net.Ok");
                    portalManger = LocalBroadcastManager.getInstance(PortalCraneActivity.this);
                    portalManger.sendBroadcast(portal);
                    C_PropertyLicense.setText(EtimeController.AllMap.get("C_PropertyLicense:产权编号"));
                    P_ProjectName.setText(EtimeController.AllMap.get("P_ProjectName:所属项目信息名称"));

                    // A driver id of "0" is shown as blank text; any other value is shown as it
                    // is.
                    if (EtimeController.AllMap.get("M_CurrentDriver:塔机驾驶员Id").equals("0")){
                        M_CurrentDriver.setText("");
                    }else {
                        M_CurrentDriver.setText(EtimeController.AllMap.get("M_CurrentDriver:塔机驾驶员Id"));
                    }

                    data_type.setText("实时数据");
                    DateTime.setText(EtimeController.RealMap.get("处理时间"));
                    // Draw1 waits for the next pre-draw pass before painting, while animation()
                    // reads the views' current sizes at once.
                    Draw1();
                    animation();
                    break;
                default:
                    break;
            }
        }
    };
/********************************************Event******************************************************/
    public void onEventMainThread(final NetEvent event) {
        setNetState(event.isNet());
    }
    /**
     * true hides the banner (GONE) and false shows it. Tapping the banner opens network settings
     * through NetUtils. The listener is set again on each call.
     */
    public void setNetState(boolean netState) {
        if (no_network_rl != null) {
            no_network_rl.setVisibility(netState?View.GONE:View.VISIBLE);
            no_network_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    NetUtils.startToSettings(PortalCraneActivity.this);

                }
            });
        }
    }

    /**
     * Each branch starts the target activity and then calls finish(), so going back does not
     * return to this screen.
     */
    private void onClick(Button btn, final int id) {

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                switch (id) {
                    case R.id.btn_Monitor_Main:
                        Intent intent1 = new Intent(PortalCraneActivity.this, MainActivity.class);
                        startActivity(intent1);
                        finish();
                        break;
                    case R.id.btn_Monitor_Region:
                        Intent intent = new Intent(PortalCraneActivity.this, RegionActivity.class);
                        intent.putExtra("name","2");
                        // Passes TreesEquipment and EquipmentName on so the next screen gets the
                        // current equipment.
                        intent.putExtra("TreesEquipment",TreesEquipment);
                        intent.putExtra("region",EquipmentName);
                        startActivity(intent);
                        finish();
                        break;
                    case R.id.ImageButton:
                        Intent intent2 = new Intent(PortalCraneActivity.this, VideoActivity.class);
                        intent2.putExtra("TreesEquipment",TreesEquipment);
                        intent2.putExtra("region",EquipmentName);
                        // The video address comes from AllMap as filled by the latest fetch.
                        intent2.putExtra("VideoUrl", EtimeController.AllMap.get("C_VideoAddress:视频地址"));
                        startActivity(intent2);
                        finish();
                        break;
                    default:
                        break;
                }
            }
        });
    }


/*****************************************************Draw******************************************************/
    public void Draw1(){
        final Double z_height = Double.parseDouble(EtimeController.RealMap.get("主钩起升高度"))/48;
        final Double f_height = Double.parseDouble(EtimeController.RealMap.get("副钩起升高度"))/48;
        final Double car_move = Double.parseDouble(EtimeController.RealMap.get("小车运行位置"))/50;
        // Waits for the next pre-draw so img_back has its laid-out size. The listener removes
        // itself first, so it runs once for each Draw1 call.
        img_back.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                img_back.getViewTreeObserver().removeOnPreDrawListener(this);
                // Travel ranges: 52% of the background width for sideways movement and 71% of its
                // height for hook drop.
                int width = (int)(img_back.getWidth() * 0.52);
                int height = (int)(img_back.getHeight()*0.71);

                Paint p = new Paint(Paint.DITHER_FLAG);
                p.setStyle(Paint.Style.STROKE);// 设置空心
                p.setStrokeWidth(2); // 设置线宽
                p.setColor(Color.rgb(225,74,69));
                p.setAntiAlias(true);// 设置画笔的锯齿效果

/*******************************************画黑色小车********************************************************/
                Bitmap b_car = Bitmap.createBitmap(img_back.getWidth(),img_back.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas_car = new Canvas();
                canvas_car.setBitmap(b_car);
                // x = 0.8·W − car width − car_move·width, so larger readings move the car left. y
                // = 0.19·H − car height puts the car's bottom edge at 19% of the height.
                canvas_car.drawBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.car_small),
                        (float) ((float) (img_back.getWidth()*0.8)-getResources().getDrawable(R.drawable.car_small).getIntrinsicWidth()-car_move*width),
                        (float) (img_back.getHeight()*0.19-getResources().getDrawable(R.drawable.car_small).getIntrinsicHeight())
                        , p);
                img_car.setImageBitmap(b_car);
/*******************************************画副钩********************************************************/
                Bitmap b_f = Bitmap.createBitmap(img_back.getWidth(),img_back.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas_f = new Canvas();
                canvas_f.setBitmap(b_f);
                // The auxiliary hook sits 10 px right of the car's left edge. Its top is at 0.4·H
                // − car height plus f_height·height, so it drops as the reading grows. The offsets
                // use car_small's size, not hook_f's.
                canvas_f.drawBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.hook_f),
                        (float) ((float) (img_back.getWidth()*0.8-getResources().getDrawable(R.drawable.car_small).getIntrinsicWidth()+10)-car_move*width),
                        (float) ((float) (img_back.getHeight()*0.4)-getResources().getDrawable(R.drawable.car_small).getIntrinsicHeight()+f_height*height)
                        , p);
                img_hook_f.setImageBitmap(b_f);
/*******************************************画主钩********************************************************/
                Bitmap b_z = Bitmap.createBitmap(img_back.getWidth(),img_back.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas_z = new Canvas();
                canvas_z.setBitmap(b_z);
                // The main hook's x shifts by car width/4*2 using integer division, e.g. a car
                // width of 30 gives 30/4 = 7, times 2 = 14, not 15.
                canvas_z.drawBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.hook_z),
                        (float) ((float) (img_back.getWidth()*0.8-getResources().getDrawable(R.drawable.car_small).getIntrinsicWidth()/4*2)-car_move*width),
                        (float) ((float) (img_back.getHeight()*0.4)-getResources().getDrawable(R.drawable.car_small).getIntrinsicHeight()+z_height*height)
                        , p);
                img_hook_z.setImageBitmap(b_z);
/*******************************************画线z********************************************************/
                Bitmap b_z_line = Bitmap.createBitmap(img_back.getWidth(),img_back.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas_line_z = new Canvas();
                canvas_line_z.setBitmap(b_z_line);
                // Vertical cable at the main hook's horizontal centre. It runs from 5 px above the
                // hook's base line down to the top of the drawn hook, so its length follows
                // z_height.
                canvas_line_z.drawLine((float)((float) (img_back.getWidth()*0.8-getResources().getDrawable(R.drawable.car_small).getIntrinsicWidth()/4*2)-car_move*width)+getResources().getDrawable(R.drawable.hook_z).getIntrinsicWidth()/2,
                        (float) (img_back.getHeight()*0.4)-getResources().getDrawable(R.drawable.car_small).getIntrinsicHeight()-5,
                        (float)((float) (img_back.getWidth()*0.8-getResources().getDrawable(R.drawable.car_small).getIntrinsicWidth()/4*2)-car_move*width)+getResources().getDrawable(R.drawable.hook_z).getIntrinsicWidth()/2,
                        (float) ((float) (img_back.getHeight()*0.4)-getResources().getDrawable(R.drawable.car_small).getIntrinsicHeight()+z_height*height)
                        , p);
                img_line_z.setImageBitmap(b_z_line);
/*******************************************画线f********************************************************/
                Bitmap b_f_line = Bitmap.createBitmap(img_back.getWidth(),img_back.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas_line_f = new Canvas();
                canvas_line_f.setBitmap(b_f_line);
                // Same cable as above for the auxiliary hook, with the same +10 px shift as its
                // hook.
                canvas_line_f.drawLine((float)((float)(img_back.getWidth()*0.8-getResources().getDrawable(R.drawable.car_small).getIntrinsicWidth()+10)-car_move*width)+getResources().getDrawable(R.drawable.hook_f).getIntrinsicWidth()/2,
                        (float) (img_back.getHeight()*0.4)-getResources().getDrawable(R.drawable.car_small).getIntrinsicHeight()-5,
                        (float)((float) (img_back.getWidth()*0.8-getResources().getDrawable(R.drawable.car_small).getIntrinsicWidth()+10)-car_move*width)+getResources().getDrawable(R.drawable.hook_f).getIntrinsicWidth()/2,
                        (float) ((float) (img_back.getHeight()*0.4)-getResources().getDrawable(R.drawable.car_small).getIntrinsicHeight()+f_height*height)
                        , p);
                img_line_f.setImageBitmap(b_f_line);

                // Returning true lets the current frame go ahead.
                return true;
            }
        });
    }
    /**
     * Moves the sweep markers. The big-car reading divided by 100 gives a fraction of the orbit
     * height; the trolley reading divided by 50 gives a fraction of 62% of the orbit width.
     */
    public void animation(){
        Double height_p = Double.parseDouble(EtimeController.RealMap.get("大车钢腿行走位置[大车运行位置]"))/100;
        Double widch_p = Double.parseDouble(EtimeController.RealMap.get("小车运行位置"))/50;
        // Vertical offset = orbitH·p − bigcar height/2. Above orbitH it becomes orbitH − bigcar
        // height, below 0 it becomes 0. E.g. orbitH 400, p 0.5, bigcar 40 gives 200 − 20 = 180,
        // which stays 180.
        if(((int)(img_orbit.getHeight()*height_p)-getResources().getDrawable(R.drawable.bigcar).getIntrinsicHeight()/2)>img_orbit.getHeight()){
            height_S = img_orbit.getHeight()-getResources().getDrawable(R.drawable.bigcar).getIntrinsicHeight();
        }else if(((int)(img_orbit.getHeight()*height_p)-getResources().getDrawable(R.drawable.bigcar).getIntrinsicHeight()/2)<0){
            height_S = 0;
        }else{
            height_S = (int)(img_orbit.getHeight()*height_p)-getResources().getDrawable(R.drawable.bigcar).getIntrinsicHeight()/2;
        }
        // Horizontal track = 0.62·orbitW. E.g. orbitW 500, smallcar 20, p 1.2: 372 − 10 = 362 is
        // greater than 290, so weight_S = 372 − 20 = 352. At p 0.5: 155 − 10 = 145.
        if(((int)(img_orbit.getWidth()*0.62*widch_p)-getResources().getDrawable(R.drawable.smallcar).getIntrinsicWidth()/2)>(img_orbit.getWidth()*0.62-getResources().getDrawable(R.drawable.smallcar).getIntrinsicWidth())){
            weight_S =(int)(img_orbit.getWidth()*0.62*widch_p)-getResources().getDrawable(R.drawable.smallcar).getIntrinsicWidth();
        }else if(((int)(img_orbit.getWidth()*0.62)*widch_p-getResources().getDrawable(R.drawable.smallcar).getIntrinsicWidth()/2)<0){
            weight_S = 0;
        }else{
            weight_S =(int)(img_orbit.getWidth()*0.62*widch_p)-getResources().getDrawable(R.drawable.smallcar).getIntrinsicWidth()/2;
        }
        // Both offsets are negated, so larger readings move up and to the left. img_sweep moves
        // only vertically; img_car_sweep moves on both axes.
        translateAnim = new TranslateAnimation(0, 0, fromYDelta, -height_S);
        carTranslateAnim = new TranslateAnimation(fromXDelta, -weight_S, fromYDelta, -height_S);
        img_sweep.setAnimation(translateAnim);
        img_car_sweep.setAnimation(carTranslateAnim);

        // fillAfter keeps each view at its end offset for 2000 ms after the slide, which matches
        // the start point stored below for the next slide.
        translateAnim.setDuration(2000);
        carTranslateAnim.setDuration(2000);
        carTranslateAnim.setFillAfter(true);
        carTranslateAnim.start();
        translateAnim.setFillAfter(true);
        translateAnim.start();
        // Saves this slide's end as the start of the next, so no view jumps back to the origin.
        fromYDelta = -height_S;
        fromXDelta = -weight_S;

    }



    /**
     * Maps each page position straight to an index in the shared list, so the page count follows
     * the list size, here 2.
     */
    private class Myadapter extends FragmentPagerAdapter {
        private List<Fragment> mlist;

        public Myadapter(FragmentManager fm, List<Fragment> mlist) {
            super(fm);
            this.mlist = mlist;
        }
        @Override
        public Fragment getItem(int arg0) {
            return mlist.get(arg0);
        }

        @Override
        public int getCount() {
            return mlist.size();

        }
    }

    /**
     * Only onPageSelected acts: it swaps the blue and gray dot backgrounds for pages 0 and 1 and
     * ignores other positions.
     */
    public class PageChange implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    Img_frist.setBackgroundResource(R.drawable.cricle_blue);
                    Img_next.setBackgroundResource(R.drawable.cricle_gray);
                    break;
                case 1:
                    Img_frist.setBackgroundResource(R.drawable.cricle_gray);
                    Img_next.setBackgroundResource(R.drawable.cricle_blue);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Runs on the Timer's thread. It only starts a worker, so the fetch runs on its own thread.
     */
    private class NeedleTask extends TimerTask {
        @Override
        public void run() {
            new MyThread().start();

        }
    }
    /**
     * Calls etime, which blocks, away from the UI thread. It posts message 1 only after etime
     * returns, because the handler reads the static maps that etime is expected to fill.
     */
    public class MyThread extends Thread {
        @Override
        public void run() {
            etimeController.etime(TreesEquipment, CompanyID);
            handler.obtainMessage(1).sendToTarget();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (UiTimer!=null){
            // Cancelling the timer stops new ticks. A worker already started can still post
            // message 1 after this point; the handler skips it.
            UiTimer.cancel();
        }
        // The maps are static fields of EtimeController, so clearing them here also empties them
        // for any other reader.
        if (EtimeController.RealMap!=null){
            EtimeController.RealMap.clear();
        }
        if (EtimeController.AllMap!=null){
            EtimeController.AllMap.clear();
        }
        // The connectivity receiver and the EventBus registration are released together under this
        // check.
        if (mReceiver!=null){

            unregisterReceiver(mReceiver);
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Returns the instance stored in onCreate. It stays set even after that instance is destroyed.
     */
    public static Context getContext(){
        return context;
    }
}
