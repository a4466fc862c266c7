/*
 * Shows a study item as a web page plus a preview image, and hands the video to another app when
 * the play image is tapped. onCreate configures the WebView, reads the html, video, image and
 * local extras from the intent, loads the page and starts a LoadImageThread. That thread decodes
 * the local file when it exists; otherwise it downloads the image into that file, falling back to
 * the bundled play drawable on any error. It then sets the shared bitmap field on the image view
 * from the UI thread.
 */
package cc.jalnotra.jy365.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.jy365.tc.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class StudyPlayerActivity extends Activity {
	private ProgressDialog progressDialog = null;
	private String url_html,url_image,url_video,url_local;
	public class MovieInfo {
		String displayName;
		String path;
	}

	private ImageView imageView_Screenshot,imageView_Play;
	private Bitmap bitmap;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_study_player);
		imageView_Screenshot=findViewById(R.id.imageView_Screenshot);
		imageView_Play=findViewById(R.id.imageView_Play);
		 
		webView1 = findViewById(R.id.webview1);
		webView1.requestFocus();
		
		WebSettings setting = webView1.getSettings();
		setting.setJavaScriptEnabled(true);
		setting.setSupportZoom(true);
		setting.setBuiltInZoomControls(true);
		setting.setPluginState(WebSettings.PluginState.ON);
		setting.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);

		setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		// This second setCacheMode call replaces the earlier LOAD_NO_CACHE, so cached content is
		// used when present.
		setting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		setting.setDefaultTextEncodingName("");
		setting.setUserAgentString("Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10_6_4; zh-tw) AppleWebKit/533.16 (KHTML, like Gecko) Version/5.0 Safari/533.16");

		webView1.setWebChromeClient(new WebChromeClient());
		webView1.setHorizontalScrollBarEnabled(true);
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("");
		progressDialog.setMessage("\ufffd\ufffd\ufffd\u06bc\ufffd\ufffd\ufffd...");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setIndeterminate(false);
		progressDialog.show();
		Intent intent = getIntent();
		if (intent == null) {
			finish();
		} else {
			url_html = intent.getStringExtra("html");
			url_video = intent.getStringExtra("video");
			url_image = intent.getStringExtra("image");
			url_local = intent.getStringExtra("local");
			webView1.loadUrl(url_html);
			new LoadImageThread(url_image,url_local).start();
			// loadUrl and start both return at once, so the dialog is hidden almost as soon as it
			// is shown while page and image keep loading.
			progressDialog.hide();
		}
		imageView_Play.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// ACTION_VIEW with the video/mp4 type lets the system choose a player app for the
				// video URL; 1 is the request code.
				Intent intent = new Intent();  
				intent.setAction(Intent.ACTION_VIEW);     
				Uri url = Uri.parse(url_video);
				intent.setDataAndType(url, "video/mp4");  
				startActivityForResult(intent,1);  
			}
		});
	}
	
	class LoadImageThread extends Thread{
		String imageUrl,localImage;
		LoadImageThread(String image,String local){
			imageUrl = image;
			localImage = local;
		}
		@Override
		public void run() {
			super.run();
			// The local path acts as a cache: a file that already exists is decoded directly with
			// no network access.
			File image = new File(localImage);
			if(image.exists()){
				bitmap = BitmapFactory.decodeFile(localImage);
			}else{
				InputStream is = null;
				FileOutputStream out = null;
				try {
					URL mUrl = new URL(imageUrl);
					HttpURLConnection conn = (HttpURLConnection)mUrl.openConnection();
					conn.setDoInput(true);
					// The read timeout is 20000 ms, so 20 seconds with no data makes the read fail
					// and land in the catch.
					conn.setReadTimeout(20000);
					conn.connect();
					is = conn.getInputStream();
					out = new FileOutputStream(image);
					int l;
					byte[] b = new byte[1024];
					// Copies in 1024-byte chunks until read returns -1 at end of stream.
					while ((l = is.read(b)) != -1) {
						out.write(b, 0, l);
					}
					out.flush();
					out.close();
					bitmap = BitmapFactory.decodeFile(localImage);
				} catch (Exception e) {
					// Deleting the file on failure keeps a partial download from being treated as
					// a cached image next time.
					image.delete();
					bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.play);
				} finally {
					try {
						// These closes cover the exception path; out may already be closed, and
						// closing a FileOutputStream a second time has no effect.
						if (is != null) is.close();
						if (out != null) out.close();
					} catch (Exception e) {
					}
				}
			}
			// Views may only be changed on the UI thread, so the decoded bitmap is applied through
			// runOnUiThread.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					imageView_Screenshot.setImageBitmap(bitmap);
				}
			});
			
		}
	}
	private WebView webView1;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and reports the key as handled, so the superclass does not
		// process it as well.
		boolean f = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			f = true;
		} else {
			f = super.onKeyDown(keyCode, event);
		}
		return f;
	}
}
