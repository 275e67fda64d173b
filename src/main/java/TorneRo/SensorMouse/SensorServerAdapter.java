/*
 * Adapts a list of server address strings to rows and tracks one selected row by index, with -1
 * meaning none. getView paints that row gray and every other row white. The lock pairs the index
 * setter with the read in getView, while getSelectedItemIndex reads without it.
 */
package TorneRo.SensorMouse;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SensorServerAdapter extends ArrayAdapter<String>{
	
	private ArrayList<String> mServerList;
	private int mSelectedItemIndex;
	private Lock mLock;
	
	public SensorServerAdapter(Context context, int textViewResourceId, ArrayList<String> objects) 
	{
		super(context, textViewResourceId, objects);
		// getView reads rows from this list, the one given to the constructor.
		mServerList = objects;
		mSelectedItemIndex = -1;
		mLock = new ReentrantLock();
	}



	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View v = convertView;
	
		// A recycled row view is reused; a new one is inflated only when none is passed in.
		if (v == null) 
		{
			LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = li.inflate(R.layout.server_list_view_text, null);
		}
		
		String tempString = mServerList.get(position);
		if (tempString != null) 
		{
			TextView tv = (TextView) v.findViewById(R.id.server_list_view_textview);
			tv.setText(tempString);
		
			mLock.lock();
			if(position == mSelectedItemIndex)
			{
				v.setBackgroundColor(Color.GRAY);
			}
			else
			{
				v.setBackgroundColor(Color.WHITE);
			}
			mLock.unlock();
			
		}
		return v;
	}

	public void setSelectedItemIndex(int val)
	{
		mLock.lock();
		mSelectedItemIndex = val;
		mLock.unlock();
	}
	
	public int getSelectedItemIndex()
	{
		return mSelectedItemIndex;
	}
}
