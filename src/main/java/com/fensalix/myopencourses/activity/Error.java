/*
 * Shows the crash text passed in the "Error" intent extra. The OK button opens HomeActivityNew and
 * then closes this screen.
 */
package com.fensalix.myopencourses.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fensalix.myopencourses.R;

public class Error extends BaseActivity {
	String body;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crash_report);
		
		// Requires the intent to carry extras with an "Error" string, which is framed by a heading
		// and blank lines.
		body = "Crash Report: \n\n"
				+  getIntent().getExtras().getString("Error").toString() + "\n\n";

		TextView textView1 = (TextView)findViewById(R.id.TextView01);
		textView1.setText(body);
		Button okButton = (Button)findViewById(R.id.okBT);
		okButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent i1= new Intent(Error.this,HomeActivityNew.class);
				
				startActivity(i1);
				finish();
				
			}
		});
	}

}
