/*
 * Stand-in for the staged app's renderer, which is not part of this build: one activity for every
 * menu type. Given "localObj", it lists that navigation's items under its menu type; a tap opens
 * the item's screen, which this same activity shows from the "screenId" and "screenType" extras.
 * Both carry the preview button.
 */
package com.miralio.stubs;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.miralio.helpers.LayoutHelper;
import com.miralio.helpers.UtilManager;
import com.miralio.models.NavigationItemModel;
import com.miralio.models.NavigationModel;

import java.util.ArrayList;
import java.util.List;

public class StagedAppActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(UtilManager.sharedPrefHelper().getActionBarColor()));
        Intent intent = getIntent();
        if (intent.hasExtra("screenId")) {
            setTitle(intent.getStringExtra("screenType"));
            TextView screen = new TextView(this);
            screen.setText(intent.getStringExtra("screenType") + " " + intent.getStringExtra("screenId"));
            setContentView(screen);
        } else {
            NavigationModel navigation = (NavigationModel) intent.getSerializableExtra("localObj");
            List<NavigationItemModel> items = navigation.getNavigationItems();
            List<String> titles = new ArrayList<>();
            for (NavigationItemModel item : items) {
                titles.add(item.title);
            }
            setTitle(navigation.menuType);
            ListView list = new ListView(this);
            list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
            list.setOnItemClickListener((parent, view, position, id) -> startActivity(new Intent(this, StagedAppActivity.class)
                    .putExtra("screenId", items.get(position).id)
                    .putExtra("screenType", items.get(position).getScreenType())));
            setContentView(list);
        }
        new LayoutHelper(this).setPreviewButton(intent, this);
    }
}
