/*
 * Money prize: the text is formatted with the amount, and there is no picture.
 */
package com.ixnetix.close2;

import android.content.Context;

public class You_Won_Money_Dialog extends You_Won_Dialog {
    public You_Won_Money_Dialog(Context context, int amount) {
        super(context, context.getString(R.string.won_money, amount), null);
    }
}
