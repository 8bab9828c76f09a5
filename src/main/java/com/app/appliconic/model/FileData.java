/*
 * Plain data holder for one video entry: its display name, full path, duration and size kept as
 * strings rather than numbers, and a thumbnail Drawable. Each field is read and written through
 * its own getter and setter with no checks, so every field stays null until set.
 */
package com.app.appliconic.model;

import android.graphics.drawable.Drawable;

public class FileData
{
	private String video_Duration;
	private String video_Size;

	
	

	public String getVideo_Duration()
	{
		return video_Duration;
	}

	public void setVideo_Duration(String video_Duration)
	{
		this.video_Duration = video_Duration;
	}

	public String getVideo_Size()
	{
		return video_Size;
	}

	public void setVideo_Size(String video_Size)
	{
		this.video_Size = video_Size;
	}

	private String file_Name;
	private Drawable video_Thumbnail;
	private String full_File_path;

	public String getFile_Name()
	{
		return file_Name;
	}

	public void setFile_Name(String file_Name)
	{
		this.file_Name = file_Name;
	}
	

	public Drawable getVideo_Thumbnail()
	{
		return video_Thumbnail;
	}

	public void setVideo_Thumbnail(Drawable video_Thumbnail)
	{
		this.video_Thumbnail = video_Thumbnail;
	}

	public String getFull_File_path()
	{
		return full_File_path;
	}

	public void setFull_File_path(String full_File_path)
	{
		this.full_File_path = full_File_path;
	}

}
