/*
 * Builds the single body row of the space page from one layout inflated in the constructor.
 * getCount is 1, and every getView call refills that same page: section titles, the photo grid, a
 * micro-dynamic preview, profile fields, joined groups and a three-slot grid of third-party
 * accounts, all from the current WJSpaceInfo. setSpaceInfo stores new data and calls
 * notifyDataSetChanged, which makes the list call getView and refill everything. An optional
 * external TextView is shown or hidden by the space's literature review model. Every view is found
 * by id inside the inflated page.
 */
package com.valvitor.ui.Space;

import android.app.Activity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.ThirdPartyInfo;
import com.valvitor.api.data.WJPhotoInfo;
import com.valvitor.api.data.WJSpaceInfo;
import com.valvitor.api.data.app.Profession;
import com.valvitor.api.data.app.ProfessionBox;
import com.valvitor.api.data.available.UserAvailableInfo;
import com.valvitor.api.data.comment.SpaceMicroDynamicInfo;
import com.valvitor.api.data.group.WJGroupInfo;
import com.valvitor.api.data.space.SpaceThirdPartyInfo;
import com.valvitor.ui.ItemApadter.Space.SpacePhotosListAdapter;
import com.valvitor.ui.ItemApadter.SpaceThirdPartyListAdapter;
import com.valvitor.utils.Logger;
import com.valvitor.utils.SpannableUtils;
import com.valvitor.utils.StringUtils;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.EmojiTextView;
import com.valvitor.widget.NestedListView;
import com.valvitor.widget.NetImageView;

import java.util.ArrayList;

public class MineSpaceDetailsAdapter extends BaseAdapter {
    private Logger logger = new Logger(getClass().getSimpleName());
    private Activity context;
    /**
     * The single inflated page reused for the only row; it is inflated with no parent, so the list
     * sets its layout params.
     */
    private ViewGroup llPage;
    private WJSpaceInfo spaceInfo;
    /**
     * Optional view outside this page; while it is null, the review-model check in fillData is
     * skipped.
     */
    private TextView mLiteratureReviewText;

    private UserAvailableInfo availableInfo;

    public MineSpaceDetailsAdapter(Activity context) {
        this.context = context;
        llPage = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.space_mine_details_info_body, null);
    }

    @Override
    public int getCount() {
        // The adapter always shows exactly one row, the whole details page.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup arg2) {

        // Whatever view is passed in, the fill below always writes into llPage.
        if (view == null)
            view = llPage;

        // Titles are reset first because initMicroDynamic then replaces the micro-dynamic title
        // with a version that includes the count; the reverse order would lose the count.
        initTitle();
        fillData();

        return view;
    }

    public WJSpaceInfo getSpaceInfo() {
        return spaceInfo;
    }

    public void setSpaceInfo(WJSpaceInfo spaceInfo) {
        this.spaceInfo = spaceInfo;
        notifyDataSetChanged();
    }

    public UserAvailableInfo getAvailabelInfo() {
        return availableInfo;
    }

    public void setAvailableInfo(UserAvailableInfo availabelInfo) {
        this.availableInfo = availabelInfo;
        notifyDataSetChanged();
    }

    public void setLiteratureReviewText(TextView view) {
        this.mLiteratureReviewText = view;
    }

    private void initTitle() {
        setModeTitle(R.id.space_micro_dynamic_title, R.string.tv_microdynamic);
        setModeTitle(R.id.space_signature_title, R.string.tv_personalsignature);
        setModeTitle(R.id.space_job_title, R.string.tv_profession);
        setModeTitle(R.id.space_company_title, R.string.tv_company);
        setModeTitle(R.id.space_school_title, R.string.tv_school);
        setModeTitle(R.id.space_hobby_title, R.string.tv_hobby);
        setModeTitle(R.id.space_address_title, R.string.tv_regularlocation);
        setModeTitle(R.id.space_explain_title, R.string.tv_description);
        setModeTitle(R.id.space_group_title, R.string.tv_joingroup);
        setModeTitle(R.id.space_third_party_title, R.string.tv_sns);
        
    }

    private void fillData() {
        // Photos load even without spaceInfo so the default avatar appears; every other section
        // needs spaceInfo.
        loadPhotos();

        if (spaceInfo != null) {
            initMicroDynamic();
            initDetails();
            loadGroup(spaceInfo.getUserInfo().getGroupInfoList());
            showThirdParty(spaceInfo);
            if (mLiteratureReviewText != null) {
                logger.i("mLiteratureReviewText : "+spaceInfo.getLiteratureReviewModel());
                // Model 1 shows the review text and any other value hides it; the log lines record
                // which branch ran.
                if (spaceInfo.getLiteratureReviewModel() == 1) {
                    logger.i("mLiteratureReviewText ==  1 ");
                    mLiteratureReviewText.setVisibility(View.VISIBLE);
                } else {
                    logger.i("mLiteratureReviewText  != 1 ");
                    mLiteratureReviewText.setVisibility(View.GONE);
                }
            }
        }

    }

    private void loadPhotos() {
        GridView avatar_container = (GridView) llPage.findViewById(R.id.avatar_container);

        // A null or empty photo list yields a one-item list holding the default avatar drawable
        // id, so SpacePhotosListAdapter receives Integer or WJPhotoInfo items.
        ArrayList<WJPhotoInfo> photos = spaceInfo == null ? null : spaceInfo.getPhotos();
        ArrayList<Object> arrayList = new ArrayList<Object>();
        if (photos == null || photos.size() == 0) {
            arrayList.add(R.drawable.wj_default_avatar);
        } else {
            for (WJPhotoInfo photo : photos)
                arrayList.add(photo);
        }
        // A new grid adapter is created on every fill.
        avatar_container.setAdapter(new SpacePhotosListAdapter(context, arrayList));
    }


    private void initMicroDynamic() {
        TextView tvMicroDynamic = (TextView) llPage.findViewById(R.id.space_micro_dynamic_title);
        // The plain title set in initTitle is overwritten here with a spannable that includes the
        // dynamic count.
        tvMicroDynamic.setText(SpannableUtils.getSpaceTitleSpannable(context,R.string.tv_microdynamic, spaceInfo.getDynamicCount() ));

        SpaceMicroDynamicInfo microInfo = spaceInfo.getMicroInfo();
        // With no micro-dynamic info, this layout keeps whatever state and content it had before.
        if (microInfo != null) {
            RelativeLayout rlMicro = (RelativeLayout) llPage.findViewById(R.id.space_micro_dynamic_layout);
            NetImageView ivMicro = (NetImageView) llPage.findViewById(R.id.space_micro_dynamic_img);
            TextView tvMicro = (TextView) llPage.findViewById(R.id.space_micro_dynamic_content);

            rlMicro.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UIHelper.startMicroDynamicHomeActivity(context,spaceInfo.getUserInfo().getUserID(),true);
                }
            });
            tvMicro.setText(microInfo.getText());

            ivMicro.setDefaultRes(R.drawable.wj_default_avatar);

            // Only the first image is used; the image view is hidden when the list is empty or its
            // first URL is null or empty.
            if (microInfo.getImages().size() > 0) {
                ivMicro.setVisibility(View.VISIBLE);
                String imageUrl = microInfo.getImages().get(0);
                if (imageUrl != null && imageUrl.length() > 0) {
                    logger.i(imageUrl);
                    ivMicro.load160X160Image(imageUrl);
                } else {
                    ivMicro.setVisibility(View.GONE);
                }
            } else {
                ivMicro.setVisibility(View.GONE);
            }
        }
    }

    private void initDetails() {
        // The text passed is always empty, so setText always hides the account row.
        setText(llPage.findViewById(R.id.space_account_content),  "", R.id.space_account_layout);
        setTextFormat(llPage.findViewById(R.id.space_signature_content), spaceInfo.getUserInfo().getSignature(), R.string.not_edit);

        // The user's stored profession value is looked up in ProfessionBox; no match sets the text
        // to the "none" string.
        Profession profession = ProfessionBox.getProfession(spaceInfo.getUserInfo().getProfession());
        TextView tvJob = (TextView) llPage.findViewById(R.id.space_job_content);
        if (profession != null) {
            // The job row is made visible only on this branch; the else branch leaves its
            // visibility unchanged.
            llPage.findViewById(R.id.space_job_layout).setVisibility(View.VISIBLE);
            setText(tvJob, profession.getName());

            // The icon is found by a name built from the profession id, e.g. id 3 gives
            // "wjprofession3"; if no such drawable exists, getIdentifier returns 0 and no left
            // drawable is set.
            int resID = llPage.getResources().getIdentifier(String.format("wjprofession%d", profession.getId()), "drawable", llPage.getContext().getPackageName());
            tvJob.setCompoundDrawablesWithIntrinsicBounds(resID, 0, 0, 0);
        } else
            tvJob.setText(R.string.none);

        setTextFormat(llPage.findViewById(R.id.space_company_content), spaceInfo.getUserInfo().getCompany(), R.string.not_edit);
        setTextFormat(llPage.findViewById(R.id.space_school_content), spaceInfo.getUserInfo().getSchool(), R.string.not_edit);
        setTextFormat(llPage.findViewById(R.id.space_hobby_content), spaceInfo.getUserInfo().getHobby(), R.string.not_edit);
        setTextFormat(llPage.findViewById(R.id.space_address_content), spaceInfo.getUserInfo().getRegularLocation(), R.string.not_edit);
        setTextFormat(llPage.findViewById(R.id.space_explain_content), spaceInfo.getUserInfo().getDescription(), R.string.not_edit);
    }

    private void resizePhotos(int pGroupId) {
        final ViewGroup container = (ViewGroup) llPage.findViewById(pGroupId);
        ViewTreeObserver vto = container.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                View img = ((ViewGroup) ((ViewGroup) container.getChildAt(0)).getChildAt(0)).getChildAt(0);

                ViewGroup.LayoutParams lp = img.getLayoutParams();
                // One LayoutParams object with the new height is shared by every resized view.
                lp.height = img.getWidth();

                resizeLine((ViewGroup) container.getChildAt(0), lp);
                resizeLine((ViewGroup) container.getChildAt(1), lp);

                // The listener removes itself so the resize runs only on the first pre-draw pass.
                container.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }

    /**
     * Gives the first two children of each cell, the image and its overlay, the same params; a
     * null line is skipped.
     */
    private void resizeLine(ViewGroup pGroup, ViewGroup.LayoutParams pLP) {
        if (pGroup != null) {
            for (int i = 0; i < pGroup.getChildCount(); i++) {
                ViewGroup group = (ViewGroup) pGroup.getChildAt(i);
                group.getChildAt(0).setLayoutParams(pLP);
                group.getChildAt(1).setLayoutParams(pLP);
            }
        }
    }

    @Deprecated
    private void resizeLine(ViewGroup pGroup) {
        if (pGroup != null) {
            for (int i = 0; i < pGroup.getChildCount(); i++) {
                ViewGroup group = (ViewGroup) pGroup.getChildAt(i);
                View img = group.getChildAt(0);
                View imgCorner = group.getChildAt(1);
                ViewGroup.LayoutParams lp = img.getLayoutParams();
                lp.height = img.getWidth();
                img.setLayoutParams(lp);
                imgCorner.setLayoutParams(lp);
            }
        }
    }

    private void showThirdParty(WJSpaceInfo info) {
        ArrayList<ThirdPartyInfo> tpis = info.getThirdparties();

        showView(R.id.space_third_party_layout);

        ArrayList<SpaceThirdPartyInfo> arrayList = new ArrayList<SpaceThirdPartyInfo>();
        GridView gv = (GridView) llPage.findViewById(R.id.space_third_party_gv);
        gv.setVisibility(View.VISIBLE);
        // placeholders for unbound accounts, replaced below by the bound ones
        arrayList.add(new SpaceThirdPartyInfo(4));
        arrayList.add(new SpaceThirdPartyInfo(5));
        arrayList.add(new SpaceThirdPartyInfo(6));
        for (int i = 0; i < tpis.size(); i++) {
            ThirdPartyInfo pInfo = tpis.get(i);

            int ii = 0;
            // Types outside 1 to 3 are skipped. Type 1 goes to slot 2, type 2 to slot 1 and type 3
            // to slot 0, so bound types 1 and 3 give [bound 3, placeholder 5, bound 1]. A repeated
            // type overwrites its own slot.
            if (pInfo.getThirdPartyType() < 1 || pInfo.getThirdPartyType() > 3) continue;
            switch (pInfo.getThirdPartyType()) {
                case 1:
                    ii = 2;
                    break;
                case 2:
                    ii = 1;
                    break;
                case 3:
                    ii = 0;
                    break;
            }
            arrayList.set(ii, new SpaceThirdPartyInfo(pInfo.getThirdPartyType(), true));
        }
        // The final false is passed to SpaceThirdPartyListAdapter unchanged; this grid is rebuilt
        // on every fill.
        gv.setAdapter(new SpaceThirdPartyListAdapter(context, arrayList, false));
    }

    private void loadGroup(final ArrayList<WJGroupInfo> arrayList) {
        // An empty group list hides both the section and its divider line; the list itself must
        // not be null.
        if (arrayList.size() > 0) {
            showView(R.id.space_group_layout);
            showView(R.id.space_group_line);
            NestedListView lv = (NestedListView) llPage.findViewById(R.id.lvGroup);

            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The click position indexes the captured list, which matches the rows given
                    // to SpaceJoinGroupAdapter below.
                    UIHelper.startGroupSpace(context, arrayList.get(position).getGid());
                }
            });

            lv.setAdapter(new SpaceJoinGroupAdapter(context, arrayList));
        } else {
            hideView(R.id.space_group_layout);
            hideView(R.id.space_group_line);
        }
    }

    private void setText(View v, String str, int pid) {
        setText(v, str, pid, 0);
    }

    private void setText(View v, String str) {
        setText(v, str, 0);
    }

    /**
     * Empty text is replaced by the default string in the font_desc color; non-empty text keeps
     * whatever color the view already has.
     */
    private void setTextFormat(View v, String str, int defaultRes) {
        String val = str;
        int color = 0;
        if (StringUtils.isEmpty(str)) {
            val = getResourcesData(defaultRes);
            color = context.getResources().getColor(R.color.font_desc);

        }
        if (v instanceof EmojiTextView) {
            EmojiTextView v2 = (EmojiTextView) v;
            v2.setText(val);
            if (color != 0) {
                v2.setTextColor(color);
            }
        } else {
            TextView v2 = (TextView) v;
            v2.setText(val);
            if (color != 0) {
                v2.setTextColor(color);
            }
        }
    }

    /**
     * pid is the enclosing row and lineid its divider, and 0 means none. Empty text hides both and
     * leaves the text unchanged; non-empty text shows both and sets it.
     */
    private void setText(View v, String str, int pid, int lineid) {
        if (StringUtils.isEmpty(str)) {
            if (pid != 0) {
                hideView(pid);
            }
            if (lineid != 0) {
                hideView(lineid);
            }
        } else {
            if (pid != 0) {
                showView(pid);
            }
            if (lineid != 0) {
                showView(lineid);
            }

            if (v instanceof EmojiTextView) {
                ((EmojiTextView) v).setText(str);
            } else {
                ((TextView) v).setText(str);
            }
        }
    }

    private void hideView(int viewId) {
        llPage.findViewById(viewId).setVisibility(View.GONE);
    }

    private void showView(int viewId) {
        llPage.findViewById(viewId).setVisibility(View.VISIBLE);
    }

    private String getResourcesData(int i) {
        return context.getResources().getString(i);
    }

    /**
     * Sets a section title from a string resource by view id.
     */
    private void setModeTitle(int resId, int title) {
        TextView tvTitle = (TextView) llPage.findViewById(resId);
        tvTitle.setText(getResourcesData(title));
    }

    /**
     * Same, but also sets the text size in sp units.
     */
    private void setModeTitle(int resId, int title, float textSizeBySp) {
        TextView tvTitle = (TextView) llPage.findViewById(resId);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeBySp);
        tvTitle.setText(title);
    }
}
