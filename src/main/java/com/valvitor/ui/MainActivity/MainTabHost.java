/*
 * Hosts a single screen made of a tab bar and a body area, both inflated from one layout. Pages
 * are kept in a list in the order they were added, and that order is the tab index everywhere. A
 * tap on a tab bar item goes through onClick to setTab, which restyles the old and new tab items
 * and swaps the chosen page's view into the body. The field curTab is shared by setTab and
 * selectTabItem so the previous tab can be unstyled. onClick always uses indexes 0 to 3, so four
 * pages must be added in tab bar order.
 */
package com.valvitor.ui.MainActivity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvitor.R;
import com.valvitor.api.data.WJSession;
import com.valvitor.utils.UIHelper;
import com.valvitor.widget.Page;
import com.valvitor.widget.TabPage;

import java.util.ArrayList;

public class MainTabHost implements Page, View.OnClickListener {
  private ArrayList<TabPage> tabs;
  private LinearLayout llTb;
  private RelativeLayout rlPage;
  private Context context;
  /**
   * Index of the tab being shown, or -1 before the first successful setTab, so that no tab is
   * unstyled on the first switch.
   */
  private int curTab;
  private int tab_text_color;
  private int tab_text_sel_color;
  private LinearLayout llBody;

  public  MainTabHost(Context context){
    this.context = context;
    curTab = -1;
    tabs = new ArrayList<>();
    rlPage = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.ui_framework, null);
    llTb = (LinearLayout) rlPage.findViewById(R.id.mainTabbar);
    llBody = (LinearLayout) rlPage.findViewById(R.id.llBody);
    // Each tab bar child reports to onClick, which picks the tab by the child's view id.
    for(int i=0; i<llTb.getChildCount(); i++){
      llTb.getChildAt(i).setOnClickListener(this);
    }
    tab_text_color = context.getResources().getColor(R.color.tab_text_color);
    tab_text_sel_color = context.getResources().getColor(R.color.tab_text_sel_color);
  }

  @Override
  public View getView() {
    return rlPage;
  }

  /**
   * The position in the list becomes the tab index, so the order of addTab calls must match the
   * tab bar order.
   */
  public void addTab(TabPage tab){
    tab.setMainPage(this);
    tabs.add(tab);
  }

  public void removeTab(TabPage tab) {tabs.remove(tab);}

  /**
   * An out-of-range index changes nothing. With four tabs, setTab(4) returns at once, while
   * setTab(2) after tab 0 unstyles item 0, styles item 2 and puts page 2's view in the body.
   */
  public void setTab(int index){
    if(index<0 || index>=tabs.size())
      return; // 显示不存在的tab页

    if(curTab != -1){
      selectTabItem(curTab,false);
    }

    curTab = index;
    selectTabItem(curTab,true);

    // The body holds only one page view at a time.
    llBody.removeAllViews();
    //add new body
    View v = tabs.get(curTab).getView();
    if(v!=null){
      v.setLayoutParams(new LinearLayout.LayoutParams(
              LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
      llBody.addView(v);
    }
  }

  /**
   * The badge is hidden first and shown only for a positive count, so 0 or a negative value hides
   * it.
   */
  public void setBadgeValue(int badgeValue){
    TextView msgtip = (TextView)rlPage.findViewById(R.id.tab_msg_tip);
    msgtip.setVisibility(View.GONE);
    if (badgeValue > 0) {
      msgtip.setVisibility(View.VISIBLE);
      msgtip.setText(String.valueOf(badgeValue));
    }
  }

  public void setTabHotBadgeValue(int badgeValue){
    TextView tip = (TextView)rlPage.findViewById(R.id.tab_hot_tip);
    tip.setVisibility(View.GONE);
    if (badgeValue > 0){
      tip.setVisibility(View.VISIBLE);
      tip.setText(String.valueOf(badgeValue));
    }
  }

  /**
   * The index i is used both for the tab bar children and for the three parallel arrays below. It
   * must therefore be 0 to 3, and the tab bar children must follow the same nearby, message, hot,
   * myspace order.
   */
  private void selectTabItem(int i ,boolean selected){
    llTb.getChildAt(i).setSelected(selected);

    int imagesel[] = {
            R.drawable.main_tabbar_nearby_red ,
            R.drawable.main_tabbar_message_red,
            R.drawable.main_tabbar_hot_red ,
            R.drawable.main_tabbar_myspace_red};
    int textViewids[] = { R.id.tab_nearby, R.id.tab_message, R.id.tab_hot, R.id.tab_myspace };

    int imageids[] = {
            R.drawable.main_tabbar_nearby,
            R.drawable.main_tabbar_message,
            R.drawable.main_tabbar_hot,
            R.drawable.main_tabbar_myspace};

    int resid = imageids[i];
    int textcolor = tab_text_color;
    if(selected) {
      resid = imagesel[i];
      textcolor = tab_text_sel_color;
    }

    TextView img = (TextView)rlPage.findViewById(textViewids[i]);
    img.setTextColor(textcolor);
    Drawable draw= rlPage.getResources().getDrawable(resid);
    // setCompoundDrawables draws with the drawable's own bounds, so the bounds are set here to its
    // minimum size.
    draw.setBounds(0,0, draw.getMinimumWidth(), draw.getMinimumHeight());
    img.setCompoundDrawables(null, draw, null, null);
  }

  /**
   * Returns null when the index is out of range.
   */
  public TabPage getTab(int index) {
    if (index >= 0 && index < tabs.size()) {
      return tabs.get(index);
    }
    return null;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.mainTabs_radio_nearby:
        setTab(0);
        break;
      case R.id.mainTabs_radio_chat:
        // The chat tab opens only for a logged-in session, otherwise the login screen starts
        // instead. This cast needs the constructor's context to be an Activity.
        if(WJSession.sharedWJSession().isLogin()) setTab(1);
        else UIHelper.startLoginActivity((Activity)context);
        break;
      case R.id.mainTabs_radio_hot:
        setTab(2);
        break;
      case R.id.mainTabs_radio_myspace:
        if(WJSession.sharedWJSession().isLogin()) setTab(3);
        else UIHelper.startLoginActivity((Activity)context);
        break;
    }
  }

  /**
   * Passes the destroy call on to every added page, in the order they were added.
   */
  public void OnDestory()
  {
    for (TabPage item : tabs) {
      item.OnDestory();
    }
  }
}
