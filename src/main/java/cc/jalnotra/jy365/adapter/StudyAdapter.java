/*
 * Feeds a ListView whose rows are the platform's simple_list_item_1 TextView showing each item's
 * name. A click on a row opens StudyPlayerActivity with the item's page, video and cover addresses
 * plus a cache path for the cover. The constructor keeps the caller's list itself, so whoever
 * changes that list must call notifyDataSetChanged on the UI thread afterwards.
 */
package cc.jalnotra.jy365.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.jalnotra.jy365.activity.StudyPlayerActivity;
import cc.jalnotra.jy365.data.StudyInfo;

import java.io.File;
import java.util.List;

public class StudyAdapter extends BaseAdapter {
	private List<StudyInfo> list;
	private Context context;
	private String fromType, typeId;

	public StudyAdapter(List<StudyInfo> list, Context context) {
		this.list = list;
		this.context = context;
	}

	public void setFromType(String fromType) {
		this.fromType = fromType;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused as is, and only their text and listener are reset below, so
		// each row must be a TextView.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					android.R.layout.simple_list_item_1, parent, false);
		}
		final StudyInfo info = list.get(position);
		((TextView) convertView).setText(info.name);
		// The listener is replaced on each bind, so a recycled row opens the item it now shows
		// rather than its previous one.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, StudyPlayerActivity.class);
				intent.putExtra("html", info.html);
				intent.putExtra("video", info.video);
				intent.putExtra("image", info.image);
				// one cover file for each item in the cache, kept for the next open
				intent.putExtra("local", new File(context.getCacheDir(),
						String.valueOf(info.image.hashCode())).getPath());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
}
