package com.belderel.mekb;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The cells of the emoji grid: one TextView from emoji_elem per emoji. A tap calls
 * mekb.onClickEmojiElem, which enters the cell's text.
 */
public class EmojiAdapter extends ArrayAdapter<String> {

	public EmojiAdapter(Context context, String[] emojis) {
		super(context, R.layout.emoji_elem, emojis);
	}
}
