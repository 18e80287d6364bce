/*
 * Shows a dialog of play statistics read from Main_Menu's preferences. Before it shows anything,
 * it adds the time since Main_Menu's last recorded timestamp to the total saved under "tig" and
 * resets that timestamp to now. The shown total is therefore current, and the same time is not
 * counted twice. The other values are read unchanged from "bc", "mc" and "high".
 */
package com.ixnetix.close2;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

public class Stats_Dialog extends Dialog {

    Main_Menu main_menu ;
    public Stats_Dialog(@NonNull Context context, Main_Menu main_menu) {
        super(context);
        this.main_menu = main_menu;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.stats_dialog);

        SharedPreferences.Editor edit = main_menu.getStats().edit();
        // Example: a stored 60000 ms plus 30000 ms since getCur_time() saves 90000 ms.
        edit.putLong("tig", main_menu.getStats().getLong("tig",0) + System.currentTimeMillis() - main_menu.getCur_time());
        edit.apply();
        main_menu.setCur_time(System.currentTimeMillis());

        ImageButton close_stats = findViewById(R.id.close_stats);

        close_stats.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Stats_Dialog.this.dismiss();
            }
        });

        TextView up_stats = findViewById(R.id.up_stats);
        TextView time_in = findViewById(R.id.time_in);
        TextView s_time_in = findViewById(R.id.s_time_in);

        TextView ban_cl = findViewById(R.id.ban_cl);
        TextView s_ban_cl = findViewById(R.id.s_ban_cl);
        TextView misclicks = findViewById(R.id.misclicks);
        TextView s_misclicks = findViewById(R.id.s_misclicks);
        TextView best_r = findViewById(R.id.best_r);
        TextView s_best_r = findViewById(R.id.s_best_r);


        up_stats.setTypeface(Main_Menu.typeface);
        time_in.setTypeface(Main_Menu.typeface);
        s_time_in.setTypeface(Main_Menu.typeface);

        ban_cl.setTypeface(Main_Menu.typeface);
        s_ban_cl.setTypeface(Main_Menu.typeface);
        misclicks.setTypeface(Main_Menu.typeface);
        s_misclicks.setTypeface(Main_Menu.typeface);
        best_r.setTypeface(Main_Menu.typeface);
        s_best_r.setTypeface(Main_Menu.typeface);

        // Reads the value saved just above; apply() updates the in-memory preferences at once.
        s_time_in.setText(time_format(main_menu.getStats().getLong("tig",0)));
        s_ban_cl.setText(String.valueOf(main_menu.getStats().getLong("bc",0)));
        s_misclicks.setText(String.valueOf(main_menu.getStats().getLong("mc",0)));
        s_best_r.setText(String.valueOf(main_menu.getStats().getLong("high",0)));
    }

    /**
     * Formats milliseconds as zero-padded hours and minutes, dropping seconds. For example,
     * 5,430,000 ms is 90 minutes, shown as "01:30"; hours are not capped, so 125 hours gives
     * "125:00".
     */
    private String time_format(long t) {
        t = t / 60000;
        long h = (t / 60);
        String out = "";
        out += ((h < 10) ? "0" : "") + h + ":";
        t = t % 60;
        out += ((t < 10) ? "0" : "") + t;
        return out;
    }
}
