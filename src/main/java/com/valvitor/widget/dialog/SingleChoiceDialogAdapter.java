/*
 * Serves both as the list's data adapter and as the dialog body: getBodyView builds a ListView
 * backed by this adapter. A row tap checks the row view if it is Checkable, forwards the position
 * to the abstract onItemClick, then dismisses the dialog registered through setDialog. Subclasses
 * supply the items, background, divider and default row.
 */
package com.valvitor.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.ListView;

public abstract class SingleChoiceDialogAdapter extends BaseAdapter implements DialogAdapter{

	private ListView lvDialog;
	
	private Dialog dialog; 
	
	@Override
	public ListView getBodyView(Context context) {
		lvDialog = new ListView(context);
		// A cache colour hint of 0 keeps the background drawable visible while the list scrolls.
		lvDialog.setCacheColorHint(0);
		lvDialog.setBackgroundResource(getBackground());
		lvDialog.setDivider(context.getResources().getDrawable(getDivider()));
		
		lvDialog.setAdapter(this);
		
		AdapterView.OnItemClickListener oicListener = new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(view instanceof Checkable){
					Checkable check = (Checkable)view;
					check.setChecked(true);
				}
				SingleChoiceDialogAdapter.this.onItemClick(view,position);
				// The null check lets the adapter work without setDialog; dismissal comes after
				// the subclass callback.
				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
				}
			}
		};
		lvDialog.setOnItemClickListener(oicListener);
			
		return lvDialog;
	}
	
	
	public void setDialog(Dialog dialog) {
		this.dialog = dialog;
	}


	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * 默认选择项
	 */
	public void selectDefault(){
		// lvDialog only exists after getBodyView, so this must be called after it.
		lvDialog.setSelection(getSelected());
	}

	/**
	 * 获取要显示的页面背景
	 */
	public abstract int getBackground();
	
	public abstract int getSelected();
	
	public abstract int getDivider();
	
	public abstract void onItemClick(View v, int index);
}
