/*
 * Confirms a paid spin of the wheel. On yes the dialog closes, the price comes off the shared
 * balance, the shop's counter is redrawn and the caller's Spin_interface runs the spin; on no it
 * only closes.
 */
package com.ixnetix.close2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * Asks before a paid spin of the wheel. Yes takes Shop_Fragment.PRICE and spins.
 */
public class Question_Dialog extends Dialog {
    /**
     * Callback passed in by whoever opens the dialog, so the dialog can start the spin without a
     * reference to the wheel page.
     */
    public interface Spin_interface {
        void spin();
    }

    private Spin_interface spin_interface;

    public Question_Dialog(@NonNull Context context, Spin_interface spin_interface) {
        super(context);
        this.spin_interface = spin_interface;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.question_dialog);
        TextView question = findViewById(R.id.question);
        Button yes = findViewById(R.id.yes);
        Button no = findViewById(R.id.no);
        question.setTypeface(Main_Menu.typeface);
        yes.setTypeface(Main_Menu.typeface);
        no.setTypeface(Main_Menu.typeface);
        // The question is formatted with the same PRICE constant that is deducted below, so the
        // shown figure and the charged figure match.
        question.setText(getContext().getString(R.string.question, Shop_Fragment.PRICE));
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // A negative amount lowers Main_Menu.cur_money and saves it under "money" before
                // refresh_counter reads it on the next line.
                Main_Menu.add_money(-Shop_Fragment.PRICE);
                // The owner must be set to the Shop_Activity before show().
                ((Shop_Activity) getOwnerActivity()).refresh_counter();
                spin_interface.spin();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
