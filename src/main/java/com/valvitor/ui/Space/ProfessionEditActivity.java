/*
 * Lists every profession from ProfessionBox, with the one named in the "professionID" extra
 * preselected. The adapter also acts as the item-click listener and tracks the user's choice. The
 * choice goes back to the caller as a "professionID" result whenever the activity finishes.
 */
package com.valvitor.ui.Space;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.valvitor.R;
import com.valvitor.api.data.app.Profession;
import com.valvitor.api.data.app.ProfessionBox;
import com.valvitor.ui.ItemApadter.ProfessionEditItemAdapter;
import com.valvitor.ui.MainActivity.WJBaseActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ProfessionEditActivity extends WJBaseActivity {

	private ProfessionEditItemAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profession_edit);
		setTitleView(R.string.title_activity_profession_edit);
		
		ListView listview = (ListView) this.findViewById(R.id.listview);
		// Copied into a List<Object> because that is the list type the adapter constructor takes.
		List<Object> professionList = new ArrayList<Object>();
		Collection<Profession> professionCollection = ProfessionBox.getProfessions();
		for (Profession p : professionCollection) {
			professionList.add(p);
		}
		
		// 0 when the caller sends no id.
		int professionID = this.getIntent().getIntExtra("professionID", 0);
		adapter = new ProfessionEditItemAdapter(this, professionList, professionID);
		
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(adapter);
	}
	
	@Override
	public void finish() {
		Intent intent = new Intent();
		intent.putExtra("professionID", adapter.getProfessionID());
		this.setResult(Activity.RESULT_OK, intent);
		Log.d("[Profession Edit Finish] professionID: ", String.valueOf(adapter.getProfessionID()));
		super.finish();
	}

}
