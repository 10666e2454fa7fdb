/*
 * Plays the video whose address arrives in the "VideoUrl" extra, and limits how long it may wait
 * and how long it may play. Two one-second Timers run on background threads and only post
 * messages, so all view work happens in two Handlers created on the main thread. The first Handler
 * counts up to sixty seconds of waiting and then gives up. The second, started on the first
 * onPrepared, counts playing seconds, ends the wait timer, and after about five minutes shows a
 * limit dialog and leaves. Leaving, by button or by the limit, opens one of two monitoring screens
 * chosen by DoorTag.
 */
package com.jp.wisdomdemo.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.jp.wisdomdemo.R;
import com.jp.wisdomdemo.base.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

public class VideoActivity extends BaseActivity {
    private Button btn_back;
    private Uri uri;
    private Intent intent;
    private VideoView videoView;
    private Timer timer;
    private Timer timer2;
    /**
     * Ticks of the wait timer; the wait gives up once this reaches 60.
     */
    private int count=0;
    /**
     * Seconds counted while the video plays past position 0; reset to 0 when the limit dialog
     * appears.
     */
    private int playTime=0;
    /**
     * Last isPlaying result sampled by Playhandler.
     */
    private boolean playing=false;
    /**
     * Becomes true once the limit dialog is shown, which switches Playhandler to a short countdown
     * before leaving.
     */
    private boolean tag=false;
    private String TreesEquipment;
	private String RegionName;
	private AlertDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);        
        intent=getIntent();       
        boolean isFullScreen=false;
        if (!isFullScreen) 
        {	
	   		// Fills the parent and aligns to all four edges, so the video stretches over the whole
	   		// layout.
	   		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		   	p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		   	p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		   	p.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		   	p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);   	
        	   

        	videoView = (VideoView)this.findViewById(R.id.videoView);
        	btn_back=(Button) findViewById(R.id.btn_back);
	   	     	
	    videoView.setLayoutParams(p); 
	     // An empty address only shows a toast, so no timer starts and nothing is loaded.
	     if(intent.getStringExtra("VideoUrl").equals("")){
	    	Toast.makeText(VideoActivity.this, "此设备暂无视频", Toast.LENGTH_LONG).show();
	    }else{
	     timer=new Timer(true);//实例化对象
	     // The first tick runs after 1 ms, then once per second.
	     timer.scheduleAtFixedRate(new NeedleTask(), 1, 1000);//每次间隔1秒钟运行一次
	     startProgressDialog("1");
	    if (intent.getStringExtra("VideoUrl") != null) {
		  this.uri = Uri.parse(intent.getStringExtra("VideoUrl"));
		  Log.e("VideoActivity", intent.getStringExtra("VideoUrl"));
	     }
	    videoView.setVideoURI(this.uri); 
	    videoView.requestFocus (); 
	    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer arg0) {
				videoView.start();
				// Only the first preparation starts timer2, so a later onPrepared, during playback
				// or after coming back to the app, adds no second tick.
				if(!playing==true && timer2==null){
			    timer2=new Timer(true);
			    timer2.scheduleAtFixedRate(new PlayNeedleTask(), 1, 1000);//每次间隔1秒钟运行一次
				}
			}
		});
	     }
	    }
	   // Hides the wait indicator and stops the wait timer, then returns false so the error is not
	   // marked as handled.
	   videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				stopProgressDialog();
				Toast.makeText(VideoActivity.this, "此视频无法播放", Toast.LENGTH_LONG).show();
				timer.cancel();
				return false;
			}
		});
	   btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// DoorTag picks the destination: EtimeMonitorActivity when false,
				// PortalCraneActivity otherwise. Both receive the same "code" and "region" values.
				if(DoorTag==false){
	    				Intent intent =new Intent(VideoActivity.this,EtimeMonitorActivity.class);
	    				// Without a "TreesEquipment" extra, the fields keep their earlier values,
	    				// which are null until first set.
	    				if(VideoActivity.this.intent.getStringExtra("TreesEquipment")!=null){
	    					TreesEquipment=VideoActivity.this.intent.getStringExtra("TreesEquipment");
	    					RegionName=VideoActivity.this.intent.getStringExtra("region");
	    				}
	    				intent.putExtra("code", TreesEquipment);
	    				intent.putExtra("region", RegionName);
	    				startActivity(intent);
	    				VideoActivity.this.finish();
	    				}else{
	    				Intent	intent=new Intent(VideoActivity.this,PortalCraneActivity.class);
	        				if(VideoActivity.this.intent.getStringExtra("TreesEquipment")!=null){
	        					TreesEquipment=VideoActivity.this.intent.getStringExtra("TreesEquipment");
	        					RegionName=VideoActivity.this.intent.getStringExtra("region");
	        				}
	        				intent.putExtra("code", TreesEquipment);
	        				intent.putExtra("region", RegionName);	
	        				startActivity(intent);
	        				VideoActivity.this.finish();
	    				}
			}
		});
    }
    private Handler handler=new Handler(){
    	@Override
    	public void handleMessage(android.os.Message msg) {
    		// Count climbs 1 to 60 over sixty ticks; the sixty-first tick cancels the timer and
    		// reports failure.
    		if(count<60){
    		count=count+1;
    		Log.e("VideoActivity", Integer.toString(count)+"等待时间");
    		Log.e("VideoActivity", Integer.toString(videoView.getCurrentPosition())+"输出");
    		}else{
    			timer.cancel();
    			stopProgressDialog();
    			Toast.makeText(VideoActivity.this, "无法播放", Toast.LENGTH_SHORT).show();
    		}
    	};
    };
    private Handler Playhandler=new Handler(){
    	@Override
    	@SuppressLint("NewApi") 
    	public void handleMessage(android.os.Message msg) {
    	 // Sampled on every tick, and also read by onPrepared.
    	 playing=videoView.isPlaying();
    	 Log.e("VideoActivity", Integer.toString(videoView.getCurrentPosition())+"输出");
    	 if(playing==true){
    		// Seconds count only once the position advances, and the wait indicator is hidden at
    		// that point.
    		if(videoView.getCurrentPosition()>0){
    		 stopProgressDialog();
    		 playTime=playTime+1;
    		 Log.e("VideoActivity", Integer.toString(playTime)+"播放时间");
    		
    		// After the limit dialog, three more seconds of playback return to the crane's screen, as
    		// the back button does, without waiting for the dialog's button.
    		if(playTime>=3&&tag==true){
    		  timer2.cancel();
    		  if(dialog!=null){
    		  dialog.dismiss();
    		  }
    		  btn_back.performClick();
    		}else if(playTime>=300||tag==true){
    		// At exactly 300 the branch above is entered but this test fails, so the dialog
    		// appears when playTime reaches 301. Resetting to 0 lets the first test count to 3.
    		if(playTime>300&&tag==false){
    		playTime=0;
    		tag=true;
    		AlertDialog.Builder builder = new AlertDialog.Builder(VideoActivity.this);
			builder.setTitle("提示");
			builder.setMessage("视频播放时间已达五分钟上限，即将回到实时监控界面。");
			builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {		
				@Override
				public void onClick(DialogInterface dialog, int which) {
					 dialog.dismiss();
					 btn_back.performClick();
				}
			});
				dialog = builder.create();
				dialog.show();
    		}
    		}
    		}
    		// Runs on every tick while playing, so the wait handler cannot report failure once
    		// playback has started.
    		timer.cancel();
    		}
    	};
    };
    @Override
    protected void onDestroy() {
    	// Cancels both timers so no task keeps posting to the handlers after the activity is gone.
    	this.stopProgressDialog();
         if(timer!=null){
        timer.cancel();//销毁时，把定时器去掉
        timer.purge();//将Timer任务队列中所有已取消的任务从队列中移除
        timer=null;
        }
         if(timer2!=null){
             timer2.cancel();
             timer2.purge();//将Timer任务队列中所有已取消的任务从队列中移除
             timer2=null;
             }
    	super.onDestroy();
    }
    private class NeedleTask extends TimerTask {

		@Override
		public void run() {
			// Only posts a message, because the Timer thread must not touch views.
			handler.sendEmptyMessage(0);//1秒运行一次
		}
	}
    private class PlayNeedleTask extends TimerTask {

		@Override
		public void run() {
			Playhandler.sendEmptyMessage(0);//1秒运行一次
		}
	}
   }
