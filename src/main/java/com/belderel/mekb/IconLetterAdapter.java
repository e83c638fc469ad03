package com.belderel.mekb;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The cells of the icon letter grid: one TextView from letter_icon_elem per letter, the current
 * letter marked in dark text on amber. A tap calls mekb.onClickIconElem, which reads the cell's
 * text.
 */
public class IconLetterAdapter extends BaseAdapter {

	private static final int CURRENT_BACKGROUND_COLOR = 0xFFFFC107;

	private final LayoutInflater inflater;
	private final char[] letters;
	private final char currentLetter;

	public IconLetterAdapter(Context context, char[] letters, char current) {
		this.inflater = LayoutInflater.from(context);
		this.letters = letters;
		this.currentLetter = current;
	}

	public int getCount() { return letters.length; }

	public Object getItem(int position) { return letters[position]; }

	public long getItemId(int position) { return position; }

	public View getView(int position, View convertView, ViewGroup parent) {
		TextView cell = (TextView) convertView;
		if (cell == null) {
			cell = (TextView) inflater.inflate(R.layout.letter_icon_elem, parent, false);
			// the layout's own look, given back when a recycled cell is no longer the current one
			cell.setTag(new Object[] { cell.getBackground(), cell.getTextColors() });
		}
		char letter = letters[position];
		cell.setText(Character.toString(letter));
		boolean isCurrent = (letter == currentLetter);
		if (isCurrent) {
			cell.setBackgroundColor(CURRENT_BACKGROUND_COLOR);
			cell.setTextColor(Color.BLACK);
		} else {
			Object[] layoutLook = (Object[]) cell.getTag();
			cell.setBackground((Drawable) layoutLook[0]);
			cell.setTextColor((ColorStateList) layoutLook[1]);
		}
		return cell;
	}
}
