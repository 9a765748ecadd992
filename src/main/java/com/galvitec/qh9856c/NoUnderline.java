/*
 * Span that keeps the paint's link color on hyperlinks but turns off their underline.
 */
package com.galvitec.qh9856c;

import android.text.TextPaint;
import android.text.style.UnderlineSpan;

public class NoUnderline extends UnderlineSpan {
	/*
	 * 取消超链接的下划线
	 */
	public void updateDrawState(TextPaint tp) {  
        tp.setColor(tp.linkColor);  
        tp.setUnderlineText(false);  
    }
}
