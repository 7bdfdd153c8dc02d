/*
 * Shows chat background choices, each as a thumbnail taken from a WJChatBg, and passes taps to an
 * optional ChatBgImageItemListener. The item whose ID equals selectedID gets the highlight color,
 * and all others get white. setSelectedID only stores the value, so views must be redrawn before
 * the highlight moves.
 */
package com.valvitor.ui.ItemApadter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.valvitor.R;
import com.valvitor.api.data.WJChatBg;
import com.valvitor.widget.NetImageView;

import java.util.ArrayList;

public class ChatSysBgItemAdapter extends ArrayAdapter<Object> {
	
    private ChatBgImageItemListener chatBgImageItemListener;
    
    public interface ChatBgImageItemListener
    {
    	public abstract void onImageItemClick(WJChatBg bg, View view);
    }
    
    public void setChatBgImageItemListener(ChatBgImageItemListener listener)
    {
    	chatBgImageItemListener = listener;
    }
    
	/**
	 * Defaults to 0, so an item with ID 0 is highlighted until another ID is set.
	 */
	private int selectedID;
	private Context context;
	public ChatSysBgItemAdapter(Context context, int resource,
			int textViewResourceId, ArrayList<Object> objects) {
		super(context, resource, textViewResourceId, objects);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View view = super.getView(position, convertView, parent);
		
		final WJChatBg info = (WJChatBg) getItem(position);		
		// Tags the row with the background's ID.
		view.setTag(info.getId());
		
		NetImageView iv = (NetImageView) view.findViewById(R.id.niv_image);
		iv.load160X160Image((info.getThumb()));		
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With no listener set, a tap does nothing.
				if(chatBgImageItemListener != null)
					chatBgImageItemListener.onImageItemClick(info, view);
			}
		});
		
		// Both branches set a color, so a recycled row never keeps the highlight of an earlier
		// item.
		if (selectedID == info.getId())
			iv.setBackgroundColor(context.getResources().getColor(R.color.btn_bg));
		else
			iv.setBackgroundColor(context.getResources().getColor(R.color.white));
	
		return view;
	}

	public void setSelectedID(int selectedID) {
		this.selectedID = selectedID;
	}
}
