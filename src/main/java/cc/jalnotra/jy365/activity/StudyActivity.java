/*
 * Shows study items in three tabs (history, video and image), fetching each tab's items over the
 * network once and reusing them after that. onCreate reads a type id from the launching intent to
 * choose the highlighted tab and starts the first GetStudyInfoListThread. Each tab button recolors
 * the three buttons and starts another such thread. The thread shows the progress dialog and fills
 * the matching cache through GetStudyInfoList while holding the activity's lock. It then posts a
 * copy of that cache to the UI thread, which replaces the adapter's list.
 */
package cc.jalnotra.jy365.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import cc.jalnotra.jy365.adapter.StudyAdapter;
import cc.jalnotra.jy365.appinterface.GetStudyInfoList;
import cc.jalnotra.jy365.data.StudyInfo;
import cc.jalnotra.jy365.util.NetworkStatus;

import com.jy365.tc.R;

import java.util.ArrayList;
import java.util.List;

public class StudyActivity extends Activity {
	private Button button_history, button_video, button_image,button_study_back;
	/**
	 * list backs the adapter and is changed only on the UI thread; listVideo, listImage and
	 * listHistory are per-tab caches that worker threads fill under the activity lock.
	 */
	private List<StudyInfo> list,listVideo,listImage,listHistory;
	private StudyAdapter studyAdapter;
	private ProgressDialog pDialog;
	private ListView listView1;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back finishes the activity here but still forwards the event to the superclass.
	    if (keyCode == KeyEvent.KEYCODE_BACK ) {
	        finish();
	    }
	    return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.study_list);
		pDialog = new ProgressDialog(this);
		pDialog.setTitle("");
		pDialog.setMessage("");
		listVideo=new ArrayList<StudyInfo>();
		listImage=new ArrayList<StudyInfo>();
		listHistory=new ArrayList<StudyInfo>();
		
		listView1 = findViewById(R.id.listview_study);
		button_image = findViewById(R.id.button_image);
		button_video = findViewById(R.id.button_video);
		button_history = findViewById(R.id.button_history);
		button_study_back=findViewById(R.id.button_study_back);
		button_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				button_video.setBackgroundResource(R.color.tab_normal);
				button_image.setBackgroundResource(R.color.tab_selected);
				button_history.setBackgroundResource(R.color.tab_normal);
				new GetStudyInfoListThread("", 0, "").start();
			}
		});
		button_video.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				button_video.setBackgroundResource(R.color.tab_selected);
				button_image.setBackgroundResource(R.color.tab_normal);
				button_history.setBackgroundResource(R.color.tab_normal);
				new GetStudyInfoListThread("", 0, "").start();
			}
		});
		
		button_history.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				button_video.setBackgroundResource(R.color.tab_normal);
				button_image.setBackgroundResource(R.color.tab_normal);
				button_history.setBackgroundResource(R.color.tab_selected);
				new GetStudyInfoListThread("", 0, "").start();
			}
		});
		button_study_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	
		list = new ArrayList<StudyInfo>();
		// The adapter holds this same list instance, so clearing and refilling it and then calling
		// notifyDataSetChanged is what refreshes the view.
		studyAdapter = new StudyAdapter(list, this);
		listView1.setAdapter(studyAdapter);
		// The same type id picks the highlighted tab here and the cache branch inside the thread.
		String typeId=getIntent().getStringExtra("");
		
		if(typeId.equals("")){
			button_history.setBackgroundResource(R.color.tab_selected);
		}else if(typeId.equals("")){
			button_video.setBackgroundResource(R.color.tab_selected);
		}else{
			button_image.setBackgroundResource(R.color.tab_selected);
		}
		studyAdapter.setFromType("");
		new GetStudyInfoListThread("", 0, typeId).start();
		
	}

	class GetStudyInfoListThread extends Thread {
		private String ChannelName;
		private int Page;
		private int PageCount;
		private String Typeid;
		/**
		 * The Handler is created in the thread's constructor, which runs on the UI thread from
		 * onCreate or a click listener, so handler.post delivers to the main thread.
		 */
		private Handler handler = new Handler();

		public GetStudyInfoListThread(String channelname, int Page,
				String Typeid) {
			this.ChannelName = channelname;
			// The page size is fixed at 20 items; every caller shown asks for page 0.
			this.PageCount = 20;
			this.Page = Page;
			this.Typeid = Typeid;
		}

		@Override
		public void run() {
			// With no network a toast is queued, but run does not stop and still goes on to the
			// fetch.
			if (NetworkStatus.getNetWorkStatus(StudyActivity.this) < 1) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(StudyActivity.this,
								"", Toast.LENGTH_SHORT).show();
					}
				});
			}
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					pDialog.show();
				}
			});
			final List<StudyInfo> result = new ArrayList<StudyInfo>();
			// The adapter's type id is set from the worker thread before the results arrive.
			studyAdapter.setTypeId(Typeid);
			// Threads from quick tab taps take turns on this lock, so two threads cannot both fill
			// the same cache. A cache is fetched only while it is empty, so an empty reply leaves
			// it empty and the next visit to that tab fetches again.
			synchronized (StudyActivity.this) {
			if(Typeid.equals("")){
				if(listHistory.size()==0){
				listHistory.addAll(new GetStudyInfoList(ChannelName, PageCount,Page, Typeid).connect());}
				result.addAll(listHistory);
				}else if(Typeid.equals("")){
					if(listVideo.size()==0){
				listVideo.addAll(new GetStudyInfoList(ChannelName, PageCount,Page, Typeid).connect());}
				result.addAll(listVideo);
				}else{
					if(listImage.size()==0){
				listImage.addAll(new GetStudyInfoList(ChannelName, PageCount,Page, Typeid).connect());}
				result.addAll(listImage);
				}
			}
			// result is a fresh copy, so the UI thread never reads the cache lists that worker
			// threads fill.
			handler.post(new Runnable() {

				@Override
				public void run() {
					list.clear();
					list.addAll(result);
					studyAdapter.notifyDataSetChanged();
					if (list.size() == 0) {
						Toast.makeText(StudyActivity.this,
								"", Toast.LENGTH_SHORT).show();
					}
					// hide keeps the dialog object, so the next thread can show it again.
					pDialog.hide();
				}
			});

		}

	}
}
