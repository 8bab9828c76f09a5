/*
 * Supplies list rows for a list of FileData entries, filling one inflated row layout per entry
 * with a thumbnail, name, duration and size. getView reuses recycled rows through a ViewHolder
 * stored as the row's tag, so the four findViewById lookups happen only when a row is first
 * inflated. The adapter keeps the caller's list itself, so rows reflect that list's contents at
 * the time each row is drawn.
 */
package com.app.appliconic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.appliconic.model.FileData;
import com.obvavik.videooader.free.R;

import java.util.ArrayList;

public class VideoAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Layout resource inflated for each new row; it must contain the four view ids looked up in
	 * getView.
	 */
	private int single_Row_Layout;
	private ArrayList<FileData> fileDatas;

	public VideoAdapter(Context context, int single_Row_Layout,
			ArrayList<FileData> fileDatas) {
		this.context = context;
		this.single_Row_Layout = single_Row_Layout;
		this.fileDatas = fileDatas;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are requested; getItem and getView still expect
		// a non-null list.
		return fileDatas == null ? 0 : fileDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return fileDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the slot rather than the entry.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		FileData fileData = fileDatas.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Passing parent with attachToRoot false gives the row the parent's layout params
			// without adding it to the parent.
			convertView = inflater.inflate(single_Row_Layout, parent, false);
			viewHolder.video_Thumbnail = (ImageView) convertView
					.findViewById(R.id.video_Thumbnail);
			viewHolder.video_Name = (TextView) convertView
					.findViewById(R.id.video_name);
			viewHolder.video_Size = (TextView) convertView
					.findViewById(R.id.file_Size);
			viewHolder.video_duration = (TextView) convertView
					.findViewById(R.id.file_duration);
			// The holder rides on the row, so a recycled row in the else branch gets its views
			// back without lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}

		viewHolder.video_Thumbnail.setBackgroundDrawable(fileData
				.getVideo_Thumbnail());
		// Appending "" turns any value into text, so a null name shows as "null".
		viewHolder.video_Name.setText(fileData.getFile_Name() + "");
		viewHolder.video_duration.setText(fileData.getVideo_Duration() + "");
		viewHolder.video_Size.setText(fileData.getVideo_Size() + "");
		viewHolder.video_Name.setSelected(true);

		return convertView;
	}

	/**
	 * Cached child views of one row.
	 */
	protected class ViewHolder {
		private ImageView video_Thumbnail;
		private TextView video_Name;
		private TextView video_duration;
		private TextView video_Size;
	}
}
