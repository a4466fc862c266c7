/*
 * Shows the activity_main layout and wires its two buttons: one starts RegisterActivity and the
 * other starts StudyActivity, each as a new screen on top of this one.
 */
package cc.jalnotra.jy365.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jy365.tc.R;

public class MainActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The listeners are set after setContentView because findViewById finds no views before
		// the layout is inflated.
		findViewById(R.id.button_register).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, RegisterActivity.class));
			}
		});
		findViewById(R.id.button_study).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, StudyActivity.class);
				intent.putExtra("", "");
				startActivity(intent);
			}
		});
	}
}
