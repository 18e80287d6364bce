/*
 * Shows one prize from the wheel. The constructor keeps the text and picture, and onCreate puts
 * them into the layout with the shared typeface. A null prize, as the money prize passes, leaves
 * the picture empty, and OK only dismisses.
 */
package com.ixnetix.close2;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A prize of the wheel: what was won, its picture and an OK button.
 */
public class You_Won_Dialog extends Dialog {
    private String text;
    private Drawable prize;

    public You_Won_Dialog(Context context, String text, Drawable prize) {
        super(context);
        this.text = text;
        this.prize = prize;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar has to be removed before setContentView, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.you_won_dialog);
        TextView you_won = findViewById(R.id.you_won);
        you_won.setTypeface(Main_Menu.typeface);
        you_won.setText(text);
        ((ImageView) findViewById(R.id.prize)).setImageDrawable(prize);
        ImageButton ok = findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
