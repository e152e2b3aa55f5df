/*
 * Installs, at construction, one InputFilter that rebuilds each inserted span without the dropped
 * characters.
 */
package com.fendavik.patientclient.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An EditText that drops emoji from what is typed or pasted.
 */
public class MContainsEmojiEditText extends EditText {

	public MContainsEmojiEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFilters(new InputFilter[] { new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
				StringBuilder sb = new StringBuilder();
				for (int i = start; i < end; i++) {
					char c = source.charAt(i);
					int type = Character.getType(c);
					// Surrogate halves and OTHER_SYMBOL characters are dropped; every other
					// character is kept in order.
					if (type != Character.SURROGATE && type != Character.OTHER_SYMBOL)
						sb.append(c);
				}
				// Returning null tells the framework to keep the input as typed; this happens when
				// nothing was dropped, so the input's spans stay.
				return sb.length() == end - start ? null : sb;
			}
		} });
	}
}
