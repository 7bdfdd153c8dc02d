/*
 * Searches for party places as the user types, and returns either a chosen place or the typed text
 * to the caller. Each non-empty text change stores the keyword, hides the custom-address controls
 * and starts a refresh. reload then clears the list and posts the keyword. When a search comes
 * back empty, onSuccess shows the custom-address controls. A picked row returns result code 1 with
 * "searchBusinessData", while the custom button returns result code 2 with the trimmed text under
 * "searchCustomData".
 */
package com.valvitor.ui.Activity.Comment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.likeba.WJLikeBaInfo;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.request.likeba.WanderWillRequest;
import com.valvitor.ui.ItemApadter.LikeBa.LikeBaListAdapter;
import com.valvitor.ui.MainActivity.WJBaseTableActivity;

public class SearchPartyPlaceView extends WJBaseTableActivity {
    private WanderWillRequest request = new WanderWillRequest();

    private EditText edtSearch;

    /**
     * Updated on each text change and read by reload. It stays null until the user types.
     */
    private String searchKeyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_party_place);
        TextView titleText = (TextView) this.findViewById(R.id.title_text);
        titleText.setText(R.string.title_search_place);

        super.bindPullListViewControl((R.id.refresh_list), new LikeBaListAdapter(this, arrayList));

        edtSearch = (EditText) this.findViewById(R.id.party_place_edit);
        edtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                SearchPartyPlaceView.this.logger.i("OnTextChanged : "
                        + s.toString());
                searchKeyword = s.toString();
                // Clearing the field starts no search, so the previous results and control
                // visibility remain.
                if (searchKeyword.length() > 0) {
                    // The controls are hidden before each search so that a stale "add custom
                    // address" option does not show while results are loading.
                    SearchPartyPlaceView.this.initCustomAddress(View.GONE);
                    SearchPartyPlaceView.this.listView.manualRefresh();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                SearchPartyPlaceView.this.logger.i("BeforeTextChanged : "
                        + s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                SearchPartyPlaceView.this.logger.i("AfterTextChanged : "
                        + s.toString());
            }
        });

        // Starts hidden. The controls only appear after a search returns no rows.
        initCustomAddress(View.GONE);
    }

    /**
     * 初始化自定义地点
     */
    private void initCustomAddress(int visibliy) {
        findViewById(R.id.add_custom_address_layout).setVisibility(visibliy);
        Button btn = (Button) findViewById(R.id.add_custom_address_btn);
        btn.setVisibility(visibliy);
    }

    private void initRequest(String keyword) {
        // Old results are cleared and redrawn before sending, so rows from an earlier keyword
        // never show under a new one.
        arrayList.clear();
        tableAdapter.notifyDataSetChanged();
        request.setKeyword(keyword);
        request.setOnResponseListener(SearchPartyPlaceView.this);
        request.executePost();
    }

    @Override
    public void OnItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        WJLikeBaInfo info = (WJLikeBaInfo) tableAdapter.getItem(position);
        if (info != null) {
            Bundle b = new Bundle();
            b.putSerializable("searchBusinessData", info);

            Intent intent = new Intent();
            intent.putExtras(b);
            this.setResult(1, intent);
            this.finish();
        }
    }

    @Override
    public void reload() {
        initRequest(searchKeyword);
    }

    /**
     * Left empty, so a search returns a single page.
     */
    @Override
    public void loadmore() {
    }

    @Override
    public void onSuccess(BaseResponse response) {
        super.onSuccess(response);
        // An empty result lets the user add the typed text as a custom place.
        if (arrayList.size() == 0) {
            initCustomAddress(View.VISIBLE);
        }
    }

    /**
     * 点击事件
     *
     * @param view
     */
    public void onClickSearchPlace(View view) {
        switch (view.getId()) {
            case R.id.add_custom_address_btn: {
                // The text is trimmed here, while the search itself uses the untrimmed keyword.
                String searchData = edtSearch.getText().toString().trim();
                Bundle b = new Bundle();
                b.putString("searchCustomData", searchData);

                Intent intent = new Intent();
                intent.putExtras(b);
                this.setResult(2, intent);
                this.finish();
            }
            break;
        }
    }

}
