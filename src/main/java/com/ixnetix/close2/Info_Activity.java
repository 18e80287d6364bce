/*
 * Shows the info screen, giving the title and license text Main_Menu's shared typeface and letting
 * the license text scroll inside its own view.
 */
package com.ixnetix.close2;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

public class Info_Activity extends AppCompatActivity {

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_info_ );

        TextView title = findViewById( R.id.info_title );
        TextView lc = findViewById( R.id.license );

        title.setTypeface( Main_Menu.typeface );
        lc.setTypeface( Main_Menu.typeface );
        lc.setMovementMethod( new ScrollingMovementMethod() );
    }
}
