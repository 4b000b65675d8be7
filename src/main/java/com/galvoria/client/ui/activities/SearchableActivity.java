/*
 * Base activity that adds an action-bar search field and routes submitted queries to overridable
 * handlers. createBaseSearchMenu inflates the search item and keeps it in searchItem, so
 * showSearch and hideSearch can toggle it later. Search intents arrive through onCreate and
 * onNewIntent, and their query is fed to onQueryTextSubmit. Typed and submitted queries reach the
 * same handler.
 */
package com.galvoria.client.ui.activities;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;

import com.galvoria.client.R;

public abstract class SearchableActivity extends ShiftAwareActivity implements SearchView.OnQueryTextListener {
	public MenuItem searchItem;

	/**
	 * Menu creation runs this path, and subclasses can call it directly. When the menu is null or
	 * enableSearch is false, no item is inflated. Any item kept from an earlier call is hidden
	 * instead.
	 */
	public boolean createBaseSearchMenu(@Nullable Menu menu) {
		if (menu != null && enableSearch()) {
			getMenuInflater().inflate(R.menu.menu_item_search, menu);

			searchItem = menu.findItem(R.id.action_search);
			SearchView searchView = (SearchView) searchItem.getActionView();
			if (searchView != null) {
				SearchManager searchManager = (SearchManager)getSystemService(Context.SEARCH_SERVICE);
				if (searchManager != null) {
					searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
				}

				searchView.setIconifiedByDefault(true);
				searchView.setQueryHint(getString(R.string.search_hint));
				searchView.setOnQueryTextListener(this);
			}
		} else if (searchItem != null) {
			searchItem.setVisible(false);
		}

		// The superclass result is returned on every branch, even when nothing was inflated.
		return super.onCreateOptionsMenu(menu);
	}

	public int getTaskCount() {
		return getApp().getContentManager().getTaskCount();
	}

	public void handleSearchIntentIfNeeded(@Nullable Intent intent) {
		if (intent != null && Intent.ACTION_SEARCH.equals(intent.getAction())) {
			String query = intent.getStringExtra(SearchManager.QUERY);
			// Treats an intent search like a typed submit, so subclasses handle both in one place.
			onQueryTextSubmit(query);
		}
	}

	public boolean hasTasks() {
		return getTaskCount() > 0;
	}

	public void hideSearch() {
		if (searchItem != null) {
			searchItem.setVisible(false);
		}
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Both handlers return false, so the SearchView performs its default action until a
		// subclass overrides them.
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		handleSearchIntentIfNeeded(getIntent());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return createBaseSearchMenu(menu);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Needed because a reused activity instance receives a new search through onNewIntent, not
		// onCreate.
		handleSearchIntentIfNeeded(intent);
	}

	/**
	 * Subclasses return false to suppress the search item.
	 */
	public boolean enableSearch() {
		return true;
	}

	public void showSearch() {
		if (searchItem != null) {
			searchItem.setVisible(true);
		}
	}
}
