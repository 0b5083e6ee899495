package com.torvalin.frame.ui.widgets;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

/**
 * EditText that drops emoji (and other characters outside the Basic Multilingual Plane or in the
 * symbol blocks emoji use) from what is typed or pasted.
 */
public class NoEmojiEditText extends EditText {

	public NoEmojiEditText(Context context) {
		super(context);
		init();
	}

	private void init() {
		setFilters(new InputFilter[]{new EmojiFilter()});
	}

	private static class EmojiFilter implements InputFilter {
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			StringBuilder sb = null;
			for (int i = start; i < end; i++) {
				char c = source.charAt(i);
				if (isEmoji(c)) {
					if (sb == null) {
						sb = new StringBuilder(end - start);
						sb.append(source, start, i);
					}
				} else if (sb != null) {
					sb.append(c);
				}
			}
			// null 表示原样接受
			return sb == null ? null : sb.toString();
		}
	}

	/** 代理对 (表情多在辅助平面), 杂项符号, 丁贝符, 变体选择符 */
	private static boolean isEmoji(char c) {
		return Character.isHighSurrogate(c) || Character.isLowSurrogate(c)
				|| (c >= 0x2600 && c <= 0x27BF)
				|| (c >= 0xFE00 && c <= 0xFE0F)
				|| c == 0x200D;
	}
}
