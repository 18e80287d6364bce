/*
 * Background prize: the won-background text with the picture at index background of
 * Download.backs.
 */
package com.ixnetix.close2;

import android.content.Context;

/**
 * background: index into Download.backs.
 */
public class You_Won_Cust_Dialog extends You_Won_Dialog {
    public You_Won_Cust_Dialog(Context context, int background) {
        super(context, context.getString(R.string.won_back), Download.backs.get(background));
    }
}
