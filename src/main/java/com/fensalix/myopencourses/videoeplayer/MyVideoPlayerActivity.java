package com.fensalix.myopencourses.videoeplayer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.fensalix.myopencourses.R;
import com.flurry.android.FlurryAgent;

import java.util.Formatter;
import java.util.Locale;

@SuppressWarnings("deprecation")
public class MyVideoPlayerActivity extends Activity implements
		View.OnClickListener, View.OnKeyListener {

	ProgressDialog mProgress; // Progress Dialog indicating video getting ready
	public VideoView videoView;
	ImageButton btn_back, play, btn_forward,btn_voice;
	TextView mCurrentTime,mTotalTime;
	StringBuilder mFormatBuilder;
	Formatter mFormatter;
	// Shared between the UI thread and the progress thread.
	volatile double progress = 0;
	volatile int count = 0;
	int click = 0;
	int curVolume = 0;
	private Handler mHandler = new Handler();
	String video_uri;
	Boolean mute = false;
	private android.widget.SeekBar videoSeek;
	RelativeLayout frame;
	Animation animation1, animation2;
	WebView mWebView;
	AudioManager audioManager;

	LinearLayout videoSeekLayout; 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videoplayer);
		try {
			mProgress = ProgressDialog.show(this, null, null);
			mProgress.setContentView(R.layout.progress_dialog);
			mProgress.setCancelable(true);
			mProgress.setCanceledOnTouchOutside(false);
			mProgress.show();
			
			Uri vid_uri = getIntent().getData();
			Log.d("MyVideoPLAYER","vid_uri = "+vid_uri);
			
			init_views();	
			setListenersForPlayer();
			mFormatBuilder = new StringBuilder();
			mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
			
			videoView.setVideoURI(vid_uri);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onStart()
	{
	    super.onStart();
	    FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	    FlurryAgent.logEvent("VideoPlayer");
	}
	
	@Override
	protected void onStop()
	{
	    super.onStop();
	    FlurryAgent.onEndSession(this);
	}

	private void setListenersForPlayer() {
		videoView.setOnKeyListener(this);
		videoView.setOnPreparedListener(videoPrepareListener);
		videoView.setOnTouchListener(videoTouchListener);
		videoView.setOnCompletionListener(videoCmpleteListener);
		play.setOnFocusChangeListener(playFocusChangeListener);
		videoSeek.setOnSeekBarChangeListener(mSeekListener);
		play.setOnClickListener(this);
		btn_back.setOnClickListener(this);
		btn_forward.setOnClickListener(this);
	}

	MediaPlayer.OnPreparedListener videoPrepareListener = new MediaPlayer.OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mp) {
			try {
				videoView.requestFocus();
				playVideo();
			} catch (Exception e) {
			}

		}
	};

	MediaPlayer.OnCompletionListener videoCmpleteListener = new MediaPlayer.OnCompletionListener() {

		@Override
		public void onCompletion(MediaPlayer mp) {
			try {
				if (videoSeek.hasFocus()) {
					videoSeek.clearFocus();
				}
				if (play.hasFocus()) {
					play.clearFocus();
				}
				if (videoView.hasFocus()) {
					videoView.clearFocus();
				}
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	View.OnFocusChangeListener playFocusChangeListener = new View.OnFocusChangeListener() {

		public void onFocusChange(View v, boolean hasFocus) {
			try {
				count = 0;
				play.setBackgroundResource(R.drawable.audio_player_focus);
				Log.d("PlaySetonFocus", "play focus changed");
			} catch (Exception e) {
			}
		}
	};

	View.OnTouchListener videoTouchListener = new View.OnTouchListener() {

		public boolean onTouch(View v, MotionEvent event) {
			Log.d("onTouch", "" + count);
			try {
				count = 0;
				click++;
				// every second touch brings the controls back
				if (click == 2) {
					play.requestFocus();
					play.setFocusable(true);
					play.setFocusableInTouchMode(true);
					videoSeekLayout.setVisibility(View.VISIBLE);
					click = 0;
				}

			} catch (Exception e) {
			}
			return true;
		}
	};

	private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {

		public void onStartTrackingTouch(SeekBar v) {
		}

		public void onProgressChanged(SeekBar videoSeek, int seekprogress,
				boolean fromUser) {
			try {
				Log.d("seekbar", "seekbar is changing");

				if (fromUser) {
					count = 0;
					Log.d("changed", "videoseek");
					progress = seekprogress;
					videoView.seekTo((int) progress);
				}
			} catch (Exception e) {
			}
		}

		public void onStopTrackingTouch(SeekBar v) {
		}
	};

	private void init_views() {
		mCurrentTime = (TextView) findViewById(R.id.current_time);
		mTotalTime = (TextView) findViewById(R.id.total_time);
		videoView = (VideoView) findViewById(R.id.video);
		videoSeekLayout = (LinearLayout)findViewById(R.id.videoSeekLayout);
		frame = (RelativeLayout)findViewById(R.id.frame);
		btn_back = (ImageButton) findViewById(R.id.btn_back);
		play = (ImageButton) findViewById(R.id.btn_play_pause);
		btn_forward = (ImageButton) findViewById(R.id.btn_forward);
		videoSeek = (SeekBar) findViewById(R.id.VideoSeekbar);
	}

	void playVideo() {
		try {
			play.requestFocus();
			play.setFocusable(true);
			play.setFocusableInTouchMode(true);
			videoSeek.setProgress(0);
			videoSeek.setMax(videoView.getDuration());
			
			Log.d("Progress", ""+videoSeek.getProgress());
			mTotalTime.setText(stringForTime(videoView.getDuration()));
			new Thread(new Runnable() {
				public void run() {
					videoView.start();
					while (progress <= videoView.getDuration()) {
						try {
							// hide the controls after about 8 seconds without interaction
							if (count == 80) {
								Log.d("countinside", "" + count);
								mHandler.post(hideControls);
							}
							count++;
							Log.d("countoutside", "" + count);

							videoSeek.setProgress((int)progress);
							mHandler.post(updateUI);

							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}

			}).start();
		} catch (Exception e) {

		}
	}
	
	private String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        mFormatBuilder.setLength(0);
        return hours > 0 ? mFormatter.format("%d:%02d:%02d",
        		hours, minutes, seconds).toString() : mFormatter.format(
                "%02d:%02d", minutes, seconds).toString();
    }

	private final Runnable updateUI = new Runnable() {
		public void run() {
			try {
				if (videoView.isPlaying()) {
					
					if (mProgress.isShowing())
						mProgress.dismiss();
					
					Log.d("video", "video is playing" + videoView.isPlaying());
					progress = videoView.getCurrentPosition();
					mCurrentTime.setText(stringForTime(videoView.getCurrentPosition()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
	
	private final Runnable hideControls = new Runnable() {
		public void run() {
			try {
				videoSeekLayout.setVisibility(View.GONE);							
			} catch (Exception e) {
				e.printStackTrace();
			}						
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_play_pause:
			try {
				count = 0;
				if (videoView.isPlaying()) {
					videoView.pause();
					play.setImageResource(R.drawable.btn_play);
				} else {
					videoView.start();

					play.setImageResource(R.drawable.btn_pause);
				}
			} catch (Exception e) {
			}
			break;

		case R.id.btn_back:

			count = 0;
			if (progress > videoView.getDuration() * 0.05) {
				progress = progress - videoView.getDuration() * 0.05;
				videoView.seekTo((int) progress);
			}
			break;

		case R.id.btn_forward:

			count = 0;
			progress = progress + videoView.getDuration() * 0.05;
			videoView.seekTo((int) progress);
			break;
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			try {
				videoView.stopPlayback();
				videoSeek.clearFocus();
				play.clearFocus();
				videoView.clearFocus();
				finish();

			} catch (Exception e) {

			}
			Log.d("back presed", "on back pressed");

			break;

		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			try {
				Log.d("Button pressed", "Button pressed");
				Log.e("Button pressed", "Button pressed");
				count = 0;
				play.requestFocus();
				play.setFocusable(true);
				play.setFocusableInTouchMode(true);
				videoSeekLayout.setVisibility(View.VISIBLE);
			} catch (Exception e) {
			}
			break;
		default:
			return false;
		}

		// The volume keys show the controls and still go on to change the volume.
		return keyCode != KeyEvent.KEYCODE_VOLUME_UP
				&& keyCode != KeyEvent.KEYCODE_VOLUME_DOWN;
	}
	
	@Override
	public void onBackPressed() {
		if (mProgress.isShowing())
			mProgress.dismiss();
		
		super.onBackPressed();
	}
	
	@Override
	protected void onDestroy() {
		if (mProgress.isShowing())
			mProgress.dismiss();
		
		super.onDestroy();
	}
}
