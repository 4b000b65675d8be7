/*
 * Shows the achievements returned by the SDK client as a vertical list, or a message when there
 * are none, under a toolbar whose up arrow acts like the back button. All the work happens once in
 * onCreate: the layout and action bar are set up, then the list is fetched and either handed to an
 * adapter or replaced by the empty-state view.
 */
package com.galvoria.client.ui.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvoria.client.R;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.ui.adapters.AchievementsListAdapter;

import evlaria.shift.Achievement;

import java.util.List;

public class AchievementsActivity extends ForegroundAwareActivity {
	public List<Achievement> achievements;
	public RecyclerView achievementsList;
	public TextView noAchievementsView;

	public Toolbar toolBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_achievements);

		toolBar = (Toolbar) findViewById(R.id.achievements_toolbar);
		setSupportActionBar(toolBar);

		final ActionBar actionBar = getSupportActionBar();

		if (actionBar != null) {
			actionBar.setTitle(BringgResources.INSTANCE.getString(R.string.achievements_title));
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
		}

		achievementsList = (RecyclerView) findViewById(R.id.achievements_list);
		// Tells the RecyclerView that its own size does not depend on the adapter contents, so
		// changes to the items do not make it re-measure itself.
		achievementsList.setHasFixedSize(true);
		achievementsList.setLayoutManager(new LinearLayoutManager(this));
		noAchievementsView = (TextView) findViewById(R.id.no_achievements_message);

		achievements = BringgApp.getInstance().getSDKClientInstance().getAchievements();
		// A null result is handled the same as an empty list: the message is shown and the list is
		// removed from layout with GONE, and no adapter is set.
		if (achievements == null || achievements.isEmpty()) {
			noAchievementsView.setVisibility(View.VISIBLE);
			achievementsList.setVisibility(View.GONE);
		}
		else {
			AchievementsListAdapter adapter = new AchievementsListAdapter(achievements);
			achievementsList.setAdapter(adapter);
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {

			case android.R.id.home:
				// The toolbar's up arrow reports android.R.id.home, and it is routed to the normal
				// back handling.
				onBackPressed();
				return true;

		}

		return super.onOptionsItemSelected(item);
	}
}
