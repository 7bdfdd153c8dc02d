/*
 * Turns bracketed text tags such as "[微笑]" into image spans backed by raw resources. The
 * constructor joins every key of faceCodeMap into one alternation regex. parseText then scans text
 * with that regex and puts an ImageSpan over each match. getTags returns the panel order, which
 * places "[删除]" after every 20 faces, so each 21-item EmojiGrid page ends with the delete icon.
 */
package com.valvitor.widget.emoInput;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.valvitor.R;
import com.valvitor.utils.UIHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExpressionParser {
	// 添加相应的魔法表情
	private final static String[] faceCodePannel = { //
	"[微笑]",
			"[哈哈]",
			"[嘻嘻]",
			"[偷笑]",
			"[得意]",
			"[吐舌头]",
			"[飞吻]",
			"[挖鼻孔]",
			"[无聊]",
			"[惊讶]",
			"[惊恐]",
			"[疑问]",
			"[委屈]",
			"[害羞]",
			"[汗]",
			"[尴尬]",
			"[抓狂]",
			"[衰]",
			"[泪]",
			"[拜拜]",
			"[删除]",
			"[怒]",
			"[纠结]",
			"[鄙视]",
			"[严重鄙视]",
			"[鼓掌]",
			"[恶魔]",
			"[酷]",
			"[摊手]",
			"[砸死你]",
			"[囧]",
			"[花心]",
			"[财迷]",
			"[奋斗]",
			"[NO]",
			"[瞌睡]",
			"[咆哮]",
			"[闭嘴]",
			"[晕]",
			"[呕吐]",
			"[悲剧]",
			"[删除]",
			"[中指]",
			"[饿]",
			"[GOOD]",
			"[BAD]",
			"[勾引]",
			"[OK]",
			"[握手]",
			"[拉勾]",
			"[猪头]",
			"[咖啡]",
			"[蛋糕]",
			"[食物]",
			"[啤酒]",
			"[碰杯]",
			"[礼物]",
			"[路过]",
			"[大便]",
			"[心]",
			"[心碎]",
			"[花]",
			"[删除]",
			"[车]",
			"[晚安]",
			"[太阳]",
			"[可怜]",
			"[怀疑]",
			"[想想]",
			"[YY]",
			"[加油]",
			"[嘘]",
			"[脸红]",
			"[憨笑]",
			"[扇巴掌]",
			"[星星眼]",
			"[牙掉了]",
			"[状态不好]",
			"[眨眼]",
			"[红唇]",
			"[藐视]",
			"[送花]",
			"[删除]" };

	// 存储相应的碰到相应的tag时取tag对应的表情
	private final static Map<String, Integer> faceCodeMap = new HashMap<String, Integer>() {
		// The double-brace initializer creates an anonymous HashMap subclass, and since HashMap is
		// Serializable that subclass carries its own serialVersionUID.
		private static final long serialVersionUID = -7394296217898580599L;

		{
			put("[微笑]", R.raw.face_001);
			put("[哈哈]", R.raw.face_002);
			put("[嘻嘻]", R.raw.face_003);
			put("[偷笑]", R.raw.face_004);
			put("[得意]", R.raw.face_005);

			put("[飞吻]", R.raw.face_006);
			put("[挖鼻孔]", R.raw.face_007);
			put("[摊手]", R.raw.face_008);

			put("[无聊]", R.raw.face_009);
			put("[惊恐]", R.raw.face_010);
			put("[疑问]", R.raw.face_011);
			put("[委屈]", R.raw.face_012);
			put("[害羞]", R.raw.face_013);

			put("[汗]", R.raw.face_014);

			put("[鄙视]", R.raw.face_015);

			put("[尴尬]", R.raw.face_016);
			put("[鼓掌]", R.raw.face_017);

			put("[咆哮]", R.raw.face_018);
			put("[泪]", R.raw.face_019);

			put("[可怜]", R.raw.face_020);

			put("[怒]", R.raw.face_021);
			put("[纠结]", R.raw.face_022);
			put("[严重鄙视]", R.raw.face_023);
			put("[抓狂]", R.raw.face_024);
			put("[吐舌头]", R.raw.face_025);

			put("[恶魔]", R.raw.face_026);
			put("[酷]", R.raw.face_027);
			put("[拜拜]", R.raw.face_028);
			put("[砸死你]", R.raw.face_029);
			put("[囧]", R.raw.face_030);
			put("[花心]", R.raw.face_031);
			put("[呕吐]", R.raw.face_032);
			put("[悲剧]", R.raw.face_033);
			put("[NO]", R.raw.face_034);
			put("[瞌睡]", R.raw.face_035);
			put("[衰]", R.raw.face_036);
			put("[晕]", R.raw.face_037);
			put("[闭嘴]", R.raw.face_038);
			put("[奋斗]", R.raw.face_039);
			put("[财迷]", R.raw.face_040);
			put("[怀疑]", R.raw.face_041);
			put("[中指]", R.raw.face_042);
			put("[饿]", R.raw.face_043);
			put("[GOOD]", R.raw.face_044);
			put("[BAD]", R.raw.face_045);
			put("[勾引]", R.raw.face_046);
			put("[OK]", R.raw.face_047);
			put("[握手]", R.raw.face_048);
			put("[拉勾]", R.raw.face_049);
			put("[猪头]", R.raw.face_050);
			put("[咖啡]", R.raw.face_051);
			put("[蛋糕]", R.raw.face_052);
			put("[食物]", R.raw.face_053);
			put("[碰杯]", R.raw.face_054);
			put("[礼物]", R.raw.face_055);
			put("[路过]", R.raw.face_056);
			put("[大便]", R.raw.face_057);
			put("[心]", R.raw.face_058);
			put("[心碎]", R.raw.face_059);
			put("[花]", R.raw.face_060);
			put("[车]", R.raw.face_061);
			put("[晚安]", R.raw.face_062);
			put("[想想]", R.raw.face_063);
			put("[YY]", R.raw.face_064);
			put("[加油]", R.raw.face_065);
			put("[啤酒]", R.raw.face_066);
			put("[嘘]", R.raw.face_067);
			put("[太阳]", R.raw.face_068);
			put("[脸红]", R.raw.face_069);
			put("[惊讶]", R.raw.face_070);
			put("[憨笑]", R.raw.face_071);
			put("[扇巴掌]", R.raw.face_072);
			put("[星星眼]", R.raw.face_073);
			put("[牙掉了]", R.raw.face_074);
			put("[状态不好]", R.raw.face_075);
			put("[眨眼]", R.raw.face_076);
			put("[红唇]", R.raw.face_077);
			put("[藐视]", R.raw.face_078);
			put("[送花]", R.raw.face_079);
			// The delete tag maps to the delete icon; it appears four times in faceCodePannel but
			// needs only one map entry.
			put("[删除]", R.raw.face_delete);

		}
	};

	/**
	 * Holds the pattern text while the constructor builds it: it starts as "(" and collects one
	 * escaped alternative per map key.
	 */
	private String regxStr = "(";
	private Pattern pRegx = null;

	private List<String> displayPlannel = null;

	public ExpressionParser() {
		// 生成正则表达式
		Iterator<Map.Entry<String, Integer>> iter = faceCodeMap.entrySet()
				.iterator();
		String strCode = null;
		while (iter.hasNext()) {
			Map.Entry<String, Integer> entry = iter.next();
			// Brackets are regex metacharacters, so they are escaped to match literally.
			strCode = ((String) entry.getKey()).replace("[", "\\[").replace(
					"]", "\\]");
			regxStr += strCode + "|";
		}
		// Repeating the last key closes the group without a trailing "|", which would otherwise
		// add an empty alternative that matches everywhere.
		regxStr += strCode + ")";

		pRegx = Pattern.compile(regxStr);
		// This is a fixed-size list view over the array, in panel order, including its duplicate
		// delete tags.
		displayPlannel = Arrays.asList(faceCodePannel);
	}

	public List<String> getTags() {
		return this.displayPlannel;
	}

	public int tagToResId(String code) {
		// Returns 0 for any tag not in the map.
		return faceCodeMap.containsKey(code) ? faceCodeMap.get(code) : 0;
	}

	public void parseText(Context context, Spannable sp, String text,
			int faceWidth, int verticalAlignment) {
		Matcher m = pRegx.matcher(text);
		while (m.find()) {
			try {
				// The whole alternation is group 1, so this is the full matched tag with its
				// brackets.
				String tagcode = m.group(1);
				Drawable drw = context.getResources().getDrawable(
						tagToResId(tagcode));

				// 调整显示图片大小
				if (drw != null) {

					int dp_2 = UIHelper.dipToPx(context, 2);
					// The bounds are 2dp wider than tall; for example, a faceWidth of 40px on a 2x
					// screen gives 44 x 40.
					drw.setBounds(0, 0, faceWidth + dp_2, faceWidth);
					ImageSpan span = new ImageSpan(drw, verticalAlignment);

					// The span covers exactly the tag's characters; EXCLUSIVE_EXCLUSIVE keeps text
					// typed at either edge outside the image.
					sp.setSpan(span, m.start(), m.end(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			} catch (Exception e) {
				// A failure on one match, such as a resource lookup throwing, is only printed, and
				// the loop goes on to the next match.
				e.printStackTrace();
			}
		}
	}

}
