/*
 * Collects a phone number and password, validates them locally, and registers an account off the
 * UI thread. The click listener checks that both fields are filled, tests the username with
 * checkPhone and the password with checkPassword. It starts a CheckThread only when the phone
 * check passes, checkPassword returns zero and a network is available. That thread saves the
 * credentials through LightDBHelper, calls GetCreateAccount and sends the reply to mHandler with
 * what set to 1. handleMessage then shows a toast or opens MainActivity and finishes.
 */
package cc.jalnotra.jy365.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cc.jalnotra.jy365.appinterface.GetCreateAccount;
import cc.jalnotra.jy365.db.LightDBHelper;
import cc.jalnotra.jy365.util.NetworkStatus;

import com.jy365.tc.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends Activity {
	private EditText username, password;
	private Button registerButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		username = findViewById(R.id.username_text);
		password = findViewById(R.id.password_text);
		registerButton = findViewById(R.id.register_bt);
		registerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both fields must be non-null and non-empty before any pattern check runs;
				// otherwise only a long toast is shown.
				if (password.getText() != null
						&& !password.getText().toString().equals("")
						&& username.getText() != null
						&& !username.getText().toString().equals("")) {
					boolean isPhone = checkPhone(username.getText().toString());
					int i = checkPassword(password.getText().toString());
					if (isPhone) {
						// A positive count from checkPassword means the pattern matched somewhere
						// in the password, which blocks registration; only a count of zero lets it
						// go on.
						if (i > 0) {
							Toast.makeText(RegisterActivity.this,
									"", Toast.LENGTH_SHORT)
									.show();
						} else {
							// getNetWorkStatus must return a value above zero; zero or less counts
							// as offline and shows the no_network string.
							if (NetworkStatus
									.getNetWorkStatus(RegisterActivity.this) > 0) {
								new CheckThread(username.getText().toString(),
										password.getText().toString(), "")
										.start();
							} else {
								Toast.makeText(
										RegisterActivity.this,
										RegisterActivity.this
												.getString(R.string.no_network),
										Toast.LENGTH_SHORT).show();
							}
						}
					} else {
						Toast.makeText(RegisterActivity.this,
								"", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(RegisterActivity.this,
							"", Toast.LENGTH_LONG)
							.show();
				}
			}
		});
	}

	/**
	 * 验证手机号
	 * 
	 * @param phones
	 *            是输入的手机号
	 * */
	private boolean checkPhone(String phones) {
		String strPatternPhones = "";
		Pattern p = Pattern.compile(strPatternPhones);
		// This matches against the current text of the username field rather than the phones
		// argument; the only caller passes that same text, so both agree here.
		Matcher m = p.matcher(username.getText().toString());
		// find succeeds on any matching subsequence, so the whole input does not have to match.
		return m.find();
	}

	private int checkPassword(String password) {
		int count = 0;

		String regEx = "";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(password);
		// Each match adds groupCount() + 1 to the count, one for the whole match plus one per
		// capturing group; for example, a pattern with one group that matches twice gives 2 × 2 =
		// 4.
		while (m.find()) {
			for (int i = 0; i <= m.groupCount(); i++) {
				count++;
			}
		}
		return count;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_register, menu);
		return true;
	}

	// 验证线程
	class CheckThread extends Thread {
		private String MobileNo;

		private String PWD;

		private String SmgCode;

		public CheckThread(String MobileNo, String PWD, String SmgCode) {
			// The credentials are stored in the constructor, which runs on the UI thread before
			// start, so they are saved whatever the server later replies.
			LightDBHelper.setUserMail(RegisterActivity.this, MobileNo);
			LightDBHelper.setUserPassword(RegisterActivity.this, PWD);
			this.MobileNo = MobileNo;
			this.PWD = PWD;
			this.SmgCode = SmgCode;
		}

		@Override
		public void run() {
			GetCreateAccount gca = new GetCreateAccount(MobileNo, PWD, SmgCode);
			String result = gca.connect();

			// obtainMessage ties the message to mHandler; what = 1 is the only case handleMessage
			// acts on, and the reply and code travel in the message's data bundle.
			Message message = mHandler.obtainMessage();
			message.what = 1;
			Bundle b = message.getData();
			b.putString("", result);
			b.putString("", SmgCode);
			mHandler.sendMessage(message);
			super.run();
		}

	}

	/**
	 * A Handler built without a Looper binds to the thread that creates it, here the main thread
	 * while the activity is constructed, so the toasts and startActivity below run on the UI
	 * thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Bundle b = msg.getData();
				String result = b.getString("");
				String smgcode = b.getString("");
				// The server reply picks the branch; in the first branch the code read back from
				// the bundle decides between a toast alone and a toast followed by opening
				// MainActivity.
				if (result.equals("")) {
					if (smgcode.equals("")) {
						Toast.makeText(RegisterActivity.this,
								"", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(RegisterActivity.this, "",
								Toast.LENGTH_SHORT).show();
						Intent intent = new Intent();
						intent.setClass(RegisterActivity.this,
								MainActivity.class);
						startActivity(intent);
						// Finishing removes the registration screen, so pressing back in
						// MainActivity does not return here.
						finish();
					}

				} else if (result.equals("")) {
					Toast.makeText(RegisterActivity.this,
							"", Toast.LENGTH_SHORT)
							.show();
				} else if (result.equals("")) {
					Toast.makeText(RegisterActivity.this, "",
							Toast.LENGTH_SHORT).show();
				} else if (result.equals("")) {
					Toast.makeText(RegisterActivity.this, "",
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};

}
