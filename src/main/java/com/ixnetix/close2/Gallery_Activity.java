/*
 * Shows one grid cell per level, building an ImageItem for each level from 1 to R.integer.levels
 * and displaying them through Item_Adapter. A tap on an unlocked cell opens Level_Gallery_Activity
 * with the 1-based level in the "level" extra.
 */
package com.ixnetix.close2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;

public class Gallery_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_);

        GridView gridView = findViewById(R.id.gridView);
        gridView.setAdapter(new Item_Adapter(this,R.layout.gallery_item,getData()));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // only unlocked levels can be opened
                if (i<Main_Menu.cur_level){
                    Intent intent = new Intent(Gallery_Activity.this, Level_Gallery_Activity.class);
                    // Positions are 0-based and levels 1-based: with cur_level 3, cells 0 to 2
                    // open levels 1 to 3, and later cells ignore taps.
                    intent.putExtra("level",i+1);
                    startActivity(intent);
                }
            }
        });
    }

    private ArrayList<ImageItem> getData(){
        ArrayList<ImageItem> imageItems = new ArrayList<>();
        // The loop runs 1 to levels inclusive, so cell index i-1 holds level i.
        for (int i=1;i<=getResources().getInteger(R.integer.levels);i++){
            imageItems.add(new ImageItem(i,getResources()));
        }
        return imageItems;
    }
}
