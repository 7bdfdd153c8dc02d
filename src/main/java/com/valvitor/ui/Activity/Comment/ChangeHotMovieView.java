/*
 * Lists hot movies and lets the user pick one, returning it to the caller as result code 1 with
 * the movie stored as Serializable under "ChangeMovie". The "movie_id" extra, when non-zero, names
 * the movie that is currently chosen. After each successful load, onSuccess moves the highlight
 * flag to that movie. reload and loadmore both send the same parameterless request.
 */
package com.valvitor.ui.Activity.Comment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.valvitor.R;
import com.valvitor.api.data.comment.HotMovieInfo;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.request.comment.ActivityHotMovieRequest;
import com.valvitor.ui.ItemApadter.Comment.ChangeHotMovieAdapter;
import com.valvitor.ui.MainActivity.WJBaseTableActivity;
import com.valvitor.utils.UIHelper;

public class ChangeHotMovieView extends WJBaseTableActivity {
    private ActivityHotMovieRequest request = new ActivityHotMovieRequest();

    /**
     * 0 when no extras arrive, which turns off the highlight step in onSuccess.
     */
    private int movie_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_hot_movie);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            this.movie_id = bundle.getInt("movie_id");
        }
        initTitle();
        initData();
    }

    /**
     * 初始化界面
     */
    private void initTitle() {
        setTitleView(this.getResources().getString(
                R.string.title_hot_movie));
    }

    private void initData() {
        super.bindPullListViewControl((R.id.change_hot_movie_list), new ChangeHotMovieAdapter(this, arrayList));
        listView.setDivider(null);
        listView.setDividerHeight(1);
        listView.manualRefresh();
    }

    /**
     * No paging values are set, so loadmore sends the same query as reload.
     */
    private void initRequest() {
        request.setOnResponseListener(ChangeHotMovieView.this);
        request.execute();
    }

    @Override
    public void OnItemClick(AdapterView<?> parent, final View v, final int pos, long id) {
        HotMovieInfo info = (HotMovieInfo) tableAdapter.getItem(pos);
        if (info != null) {
            Bundle b = new Bundle();
            b.putSerializable("ChangeMovie", info);

            Intent intent = new Intent();
            intent.putExtras(b);
            // Result code 1 tells the caller a movie was chosen. The chosen item is in the extras
            // under "ChangeMovie".
            ChangeHotMovieView.this.setResult(1, intent);
            ChangeHotMovieView.this.finish();
        } else {
            // Reached when the adapter returns null for the tapped position.
            UIHelper.ToastErrorMessage(ChangeHotMovieView.this, ChangeHotMovieView.this.getResources().getString(R.string.msg_movie_error));
        }
    }

    @Override
    public void reload() {
        initRequest();
    }

    @Override
    public void loadmore() {
        initRequest();
    }

    @Override
    public void onSuccess(BaseResponse response) {
        // The base class handles the response first, so arrayList already holds the new rows when
        // the flags are adjusted below.
        super.onSuccess(response);
        if (movie_id != 0) {
            // First clears the first flagged item, then flags the first item whose ID matches
            // movie_id. For example, with [A(flagged), B(id 7)] and movie_id 7, A ends unflagged
            // and B flagged. If no ID matches, nothing stays flagged.
            int i;
            for (i = 0; i < arrayList.size(); i++) {
                HotMovieInfo info = (HotMovieInfo) arrayList.get(i);
                if (info.isFlag()) {
                    info.setFlag(false);
                    arrayList.set(i, info);
                    break;
                }
            }

            for (i = 0; i < arrayList.size(); i++) {
                HotMovieInfo info = (HotMovieInfo) arrayList.get(i);
                if (info.getMovieID() == movie_id) {
                    info.setFlag(true);
                    arrayList.set(i, info);
                    break;
                }
            }
            // Redraws the rows so the moved flag shows.
            tableAdapter.notifyDataSetChanged();
        }
    }
}
