/*
 * Runs a swipeable stack of pair candidates backed by one shared SpacePairInfo list. onCreate
 * requests the first page with start "0". The response either shows the empty "fate" layout or
 * stores the data in info and binds the fling view to info's list. Each card exit drops the list
 * head, sends a like request (0 for left, 1 for right) and asks for the next page when exactly 20
 * cards remain. A result code of 2 from the picture wall swipes the top card right with
 * isRemoveType set, so that exit skips the like request.
 */
package com.valvitor.ui.Hot.SixSpace.New;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.valvitor.R;
import com.valvitor.api.data.sixspace.LikePairTypeInfo;
import com.valvitor.api.data.sixspace.PairUserInfo;
import com.valvitor.api.data.sixspace.SpacePairInfo;
import com.valvitor.api.http.BaseResponse;
import com.valvitor.api.http.OnResponseListener;
import com.valvitor.api.http.request.sixspace.LikeTypeRequest;
import com.valvitor.api.http.request.sixspace.SixSpacePairRequest;
import com.valvitor.ui.Hot.SixSpace.PopupPairSuccessWidget;
import com.valvitor.ui.MainActivity.WJBaseActivity;
import com.valvitor.utils.Logger;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.sixspacefling.FlingLikeModelView;
import com.valvitor.widget.sixspacefling.SixSpaceFlingAdapterView;

import java.util.ArrayList;

public class SixSpaceNewPairView extends WJBaseActivity {
    
    private Logger logger = new Logger(this.getClass().getSimpleName());
    
    private RelativeLayout rlPage;
    private RelativeLayout rlFate;
    private SixSpaceFlingAdapterView flingContainer;
    private FlingLikeModelView flingLikeMove;
    private SpacePairInfo info;
    private SixSpaceNewPairListAdapter adapter;
    /**
     * Stays true until the first successful response. Only while it is true does onStart show the
     * loading dialog and does onFailure show the empty layout; later page loads run silently and
     * their failures change nothing.
     */
    private boolean firstRequestFlag = true;
    // set when the picture wall already judged the top card, so its exit callback is skipped
    private boolean isRemoveType = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_six_space_new_pair);
        setTitleView(R.string.title_six_space);
        setTitleRightBtn(R.drawable.six_space_pair_icon, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                UIHelper.startSixSpacePairList(SixSpaceNewPairView.this);
            }
        });
        
        init();
        
        this.initRequest("0");
    }
    
    /**
     * Both layouts start hidden; the first response decides which one appears.
     */
    private void init() {
        rlPage = (RelativeLayout) this.findViewById(R.id.custom_space_layout);
        rlFate = (RelativeLayout) this.findViewById(R.id.six_space_pair_fate_layout);
        
        flingLikeMove = (FlingLikeModelView) this.findViewById(R.id.pair_move_model);
        
        rlPage.setVisibility(View.GONE);
        rlFate.setVisibility(View.GONE);
        
    }
    
    /**
     * Called after every successful response that has data, so each page load builds a new adapter
     * and new listeners over the same info list. flingContainer is assigned only here, which is
     * why the button and result handlers check it for null before the first page arrives.
     */
    private void initFlingAdapterView() {
        rlPage.setVisibility(View.VISIBLE);
        
        flingContainer = (SixSpaceFlingAdapterView) this.findViewById(R.id.frame);
        
        logger.i("Fling ArrayList Size : " + info.getArrayList().size());
        
        adapter = new SixSpaceNewPairListAdapter(this, info.getArrayList());
        flingContainer.setAdapter(adapter);
        
        flingContainer.setmFlingLikeMove(flingLikeMove);
        
        flingContainer.setFlingListener(new SixSpaceFlingAdapterView.onFlingListener() {
            @Override
            public void removeFirstObjectInAdapter() {
                
                ArrayList<PairUserInfo> arrayPair = info.getArrayList();
                
                // Index 0 is the card on top; the size checks in the exit callbacks below read
                // this same list.
                if (arrayPair.size() > 0) {
                    arrayPair.remove(0);
                    adapter.notifyDataSetChanged();
                }
                
            }
            
            @Override
            public void onLeftCardExit(Object dataObject) {
                
                // This exit was caused by onActivityResult; the wall already sent the judgement. No
                // like request or paging check runs, and the flag is cleared for the next swipe.
                if (isRemoveType) {
                    isRemoveType = false;
                } else {
                    if (dataObject != null && dataObject instanceof PairUserInfo) {
                        PairUserInfo infoUser = (PairUserInfo) dataObject;
                        initLikeRequest(infoUser.getUserID(), 0);
                    }
                    
                    // load the next page when the remaining cards drop to 20
                    if (info.getArrayList().size() == 20) {
                        initRequest(info.getStart());
                    }
                    
                    // Once the last card is gone, the stack is replaced by the empty layout.
                    if (info.getArrayList().size() == 0) {
                        rlFate.setVisibility(View.VISIBLE);
                        rlPage.setVisibility(View.GONE);
                    }
                }
                
            }
            
            @Override
            public void onRightCardExit(Object dataObject) {
                
                // Unlike the left path, a wall-judged right exit still runs the paging check, but
                // it sends no like request and does no empty check.
                if (isRemoveType) {
                    isRemoveType = false;
                    
                    if (info.getArrayList().size() == 20) {
                        initRequest(info.getStart());
                    }
                } else {
                    if (dataObject != null && dataObject instanceof PairUserInfo) {
                        PairUserInfo infoUser = (PairUserInfo) dataObject;
                        // A right swipe sends like type 1; a left swipe sends 0.
                        initLikeRequest(infoUser.getUserID(), 1);
                    }
                    
                    if (info.getArrayList().size() == 20) {
                        initRequest(info.getStart());
                    }
                    
                    if (info.getArrayList().size() == 0) {
                        rlFate.setVisibility(View.VISIBLE);
                        rlPage.setVisibility(View.GONE);
                    }
                }
            }
            
            @Override
            public void onAdapterAboutToEmpty(int itemsInAdapter) {
                
            }
        });
        
        flingContainer.setOnItemClickListener(new SixSpaceFlingAdapterView.OnItemClickListener() {
            @Override
            public void onItemClicked(int itemPosition, Object dataObject) {
            }
        });
        
    }
    
    private void initRequest(String start) {
        
        SixSpacePairRequest request = new SixSpacePairRequest();
        request.setStart(start);
        request.setRequestType(1);
        request.setOnResponseListener(new OnResponseListener() {
            @Override
            public void onSuccess(BaseResponse response) {
                
                // The dialog was shown in onStart only for this first request, so only then is
                // there one to dismiss.
                if (firstRequestFlag) {
                    dialog.dismiss();
                }
                
                firstRequestFlag = false;
                
                SpacePairInfo infoData = (SpacePairInfo) response.getData();
                
                // A null info means nothing has been shown yet. An empty first page leaves info
                // null and shows the empty layout; since paging is triggered only from the card
                // callbacks, no further page is requested.
                if (info == null) {
                    if (infoData.getArrayList().size() == 0) {
                        logger.i(" --- Space Pair Info is Null --- ");
                        rlFate.setVisibility(View.VISIBLE);
                        rlPage.setVisibility(View.GONE);
                    } else {
                        info = infoData;
                        initFlingAdapterView();
                    }
                } else {
                    if (infoData != null) {
                        // Later pages are appended to the existing list, and their start token
                        // replaces the old one for the next request.
                        info.getArrayList().addAll(infoData.getArrayList());
                        info.setStart(infoData.getStart());
                        initFlingAdapterView();
                    }
                }
            }
            
            @Override
            public void onStart(BaseResponse response) {
                if (firstRequestFlag) {
                    dialog.setMsgText(R.string.msg_loading);
                    dialog.show();
                }
            }
            
            @Override
            public void onFailure(BaseResponse response) {
                if (firstRequestFlag) {
                    dialog.dismiss();
                    rlFate.setVisibility(View.VISIBLE);
                    rlPage.setVisibility(View.GONE);
                }
            }
        });
        request.execute();
    }
    
    private void initLikeRequest(long user_id, int type) {
        
        LikeTypeRequest request = new LikeTypeRequest();
        request.setType(type);
        request.setUser_id(user_id);
        request.setRequestType(2);
        request.setOnResponseListener(new OnResponseListener() {
            @Override
            public void onSuccess(BaseResponse response) {
                
                LikePairTypeInfo infoLike = (LikePairTypeInfo) response.getData();
                
                // A response type of 1 opens the pair-success popup, built from this response.
                if (infoLike.getType() == 1) {
                   
                    PopupPairSuccessWidget popup = new PopupPairSuccessWidget(SixSpaceNewPairView.this, infoLike);
                    popup.showPopupWindow();
                }
            }
            
            @Override
            public void onStart(BaseResponse response) {
            }
            
            @Override
            public void onFailure(BaseResponse response) {
            }
        });
        request.execute();
    }
    
    /**
     * Hands the current top card, the list head, to the picture wall. Nothing happens before data
     * arrives or once the list is empty.
     */
    private void setHeadPictureClick() {
        if (info == null) {
            return;
        }
        ArrayList<PairUserInfo> arrayPair = info.getArrayList();
        
        if (arrayPair.size() > 0) {
            UIHelper.startSixSpacePictureWall(this, arrayPair.get(0));
        }
        
    }
    
    /**
     * Routes the bottom buttons by view id. Dislike and like ask the top card's listener to select
     * left or right, which ends in the matching exit callback above; see-data opens the picture
     * wall.
     */
    public void getOnClickSwipeEnter(View view) {
        
        switch (view.getId()) {
            case R.id.pair_dislike_ibtn:
                
                if (flingContainer != null) {
                    flingContainer.getTopCardListener().selectLeft();
                }
                
                break;
            case R.id.pair_see_data_ibtn:
                setHeadPictureClick();
                break;
            case R.id.pair_like_ibtn:
                if (flingContainer != null) {
                    flingContainer.getTopCardListener().selectRight();
                }
                break;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2 is handled; any other result leaves the stack as it is.
        if (resultCode == 2) {
            if (info != null) {
                ArrayList<PairUserInfo> arrayPair = info.getArrayList();
                
                // More than one card is required so that a card remains after the head (the user
                // just judged on the wall) flies out and is removed. Otherwise control falls
                // through to the empty layout.
                if (arrayPair.size() > 1) {
                    // Must be set before selectRight so that onRightCardExit sees it and skips the
                    // like request.
                    isRemoveType = true;
                    
                    if (flingContainer != null) {
                        flingContainer.getTopCardListener().selectRight();
                    }
                    
                    return;
                }
                
            }
            
            // Reached when info is null or at most one card is left. For example, with one card
            // remaining it is not swiped out; the empty layout is shown directly instead.
            rlFate.setVisibility(View.VISIBLE);
            rlPage.setVisibility(View.GONE);
            
        }
    }
}
