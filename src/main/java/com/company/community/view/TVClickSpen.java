package com.company.community.view;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A clickable stretch of text that hands the click to a listener.
 */
public class TVClickSpen extends ClickableSpan {

    private final View.OnClickListener listener;

    public TVClickSpen(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        listener.onClick(widget);
    }
}
