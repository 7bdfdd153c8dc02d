/*
 * Renders notifications about a user's micro dynamics: who acted, when, what they did, and a
 * preview of the post concerned. Each McroDynamicMsgInfo supplies the actor, a type code that
 * selects the content line, and the referenced dynamic, whose first image or text becomes the
 * preview. Tapping the preview image opens PictureViewerActivity with only that image.
 */
package com.valvitor.ui.ItemApadter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valvitor.utils.StringUtils;

import com.valvitor.R;
import com.valvitor.api.data.McroDynamicMsgInfo;
import com.valvitor.api.data.microdynamic.MicroDynamicMsgDetailsInfo;
import com.valvitor.api.utils.ToolUtils;
import com.valvitor.widget.EmojiTextView;
import com.valvitor.widget.HeadImageView;
import com.valvitor.widget.NetImageView;
import com.valvitor.widget.picviwer.PictureViewerActivity;

import java.util.ArrayList;

public class MicroDynamicMsgItemAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private ArrayList<McroDynamicMsgInfo> arrayList;

    public MicroDynamicMsgItemAdapter(Context context, ArrayList<McroDynamicMsgInfo> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public McroDynamicMsgInfo getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        private HeadImageView hiv;
        private EmojiTextView tvNick;
        private TextView tvTime;
        private EmojiTextView tvContent;
        private NetImageView iv_ref_image;
        private EmojiTextView tv_ref_text;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // Child views are looked up once per inflated row and kept in the tag; recycled rows reuse
        // them.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = inflater.inflate(R.layout.listitem_microdynamic_msg, null);
            vh.hiv = (HeadImageView) convertView.findViewById(R.id.avatar);
            vh.tvNick = (EmojiTextView) convertView.findViewById(R.id.nick);
            vh.tvContent = (EmojiTextView) convertView.findViewById(R.id.tv_content);
            vh.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
            vh.tv_ref_text = (EmojiTextView) convertView.findViewById(R.id.tv_ref_text);
            vh.iv_ref_image = (NetImageView) convertView.findViewById(R.id.iv_ref_image);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        McroDynamicMsgInfo obj = getItem(position);
        vh.hiv.load80X80Image(obj.getUser().getAvatar());

        //show the auth badge on the avatar
        vh.hiv.setAuth(obj.getUser().getAuthenticate() != 0);

        vh.tvNick.setText(obj.getUser().getNick());
        vh.tvTime.setText(ToolUtils.timeT5(obj.getCreateTime()));
        // Types 2 to 4 prefix the content with a gray comment, transfer or transfer-comment label.
        // They also clear the compound drawable, because the row may have been recycled from a
        // like.
        switch (obj.getType()) {
            case 1:
                // like: icon only, no text
                vh.tvContent.setText("");
                vh.tvContent.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_micro_dynamic_like, 0, 0, 0);
                break;

            case 2:
                vh.tvContent.setText(addColor(context.getResources().getString(R.string.comment) + "：", obj.getContent()));
                vh.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;

            case 3:
                vh.tvContent.setText(addColor(context.getResources().getString(R.string.transfer) + "：", obj.getContent()));
                vh.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;

            case 4:
                vh.tvContent.setText(addColor(context.getResources().getString(R.string.transfer_comment) + "：", obj.getContent()));
                vh.tvContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                break;

            default:
                break;
        }

        MicroDynamicMsgDetailsInfo dynamic = obj.getDynamic();
        // Both preview views start hidden because a recycled row may still show the previous
        // item's preview; at most one of them is made visible below.
        vh.tv_ref_text.setVisibility(View.GONE);
        vh.iv_ref_image.setVisibility(View.GONE);
        // Without images, the text preview appears only when the text is non-empty and is not the
        // word null in any letter case, so NULL also stays hidden. With images, only the first one
        // is shown.
        if (dynamic.getImages().isEmpty()) {
            if (!StringUtils.isEmpty(dynamic.getText()) && !dynamic.getText().toLowerCase().equals("null")) {
                vh.tv_ref_text.setText(dynamic.getText());

                vh.tv_ref_text.setVisibility(View.VISIBLE);
            }


        } else {
            String image = obj.getDynamic().getImages().get(0);
            vh.iv_ref_image.setDefaultRes(R.drawable.wj_default_avatar);
            vh.iv_ref_image.load160X160Image(image);
            vh.iv_ref_image.setOnClickListener(new viewImage(context, image));
            vh.iv_ref_image.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Wraps only the label in a gray font tag and appends the content, then parses the whole
     * string with Html.fromHtml, so any markup inside the content is interpreted as well.
     */
    private Spanned addColor(String colorText, String otherText) {
        return Html.fromHtml("<font color=#B1B1B1>" + colorText + "</font>" + otherText);
    }

    /**
     * Click handler bound to one URL. It passes a one-element urlArray with index 0, the same
     * extras the publish grid uses to open the viewer.
     */
    private class viewImage implements View.OnClickListener {
        private Context context;
        private String url;

        public viewImage(Context context, String url) {
            this.context = context;
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, PictureViewerActivity.class);
            String[] urls = new String[]{url};
            intent.putExtra("urlArray", urls);
            intent.putExtra("index", 0);
            context.startActivity(intent);
        }

    }
}
