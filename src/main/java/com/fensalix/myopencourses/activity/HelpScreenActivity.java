/*
 * Shows a one-screen guide chosen by the "Screen" intent extra: the home guide for "HomeScreen",
 * and the bookmark guide otherwise. Leaving through OK or back returns
 * HomeActivityNew.helpScreenAct as the result only for the home guide; the bookmark guide finishes
 * without one.
 */
package com.fensalix.myopencourses.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.fensalix.myopencourses.R;

public class HelpScreenActivity extends Activity implements View.OnClickListener
{
	private RelativeLayout mainLay;
	private Button mokBut;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setContentView(R.layout.help_screen);
		mainLay=(RelativeLayout)findViewById(R.id.HelpLay);
		
		mokBut=(Button)findViewById(R.id.HelpS_Ok_But);
		mokBut.setOnClickListener(this);
		
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() 
	{
		// The launching intent must carry the "Screen" string extra, because equals is called on
		// it directly; the background is chosen again on every resume.
		if (getIntent().getStringExtra("Screen").equals("HomeScreen")) 
		{
			mainLay.setBackgroundResource(R.drawable.home_guide_screen);
		} 
		else
		{
			mainLay.setBackgroundResource(R.drawable.bookmark_guide_screen);
		}
		super.onResume();
	}
	
	 @Override
		public void onBackPressed() 
		{
			if (getIntent().getStringExtra("Screen").equals("HomeScreen")) 
			{
				Intent mIntent = new Intent();
				// The home-screen caller receives this result code with an empty intent.
				setResult(HomeActivityNew.helpScreenAct, mIntent);
				finish();
			} 
			else
			{
				finish();
			}
			super.onBackPressed();
		}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.HelpS_Ok_But:
			if (getIntent().getStringExtra("Screen").equals("HomeScreen")) 
			{
				Intent mIntent = new Intent();
				setResult(HomeActivityNew.helpScreenAct, mIntent);
				finish();
			} 
			else
			{
				finish();
			}
			break;
		}
	}
}
