/*
 * Lets the user write a note of up to 1000 characters about a waypoint's address and send it.
 * onCreate reads the task id, waypoint id, title and action data from the intent extras, sets up
 * the toolbar, and gives the text field a length filter and a character-count watcher. The done
 * menu item sends the text with both ids and the action item through the SDK client and closes the
 * screen, or shows a toast when the field is empty.
 */
package com.galvoria.client.ui.activities;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.galvoria.client.R;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.util.ui.toasts.ToastUtil;

import evlaria.actions.ActionData;

/**
 * Lets the user add a comment on an address.
 */
public class CommentAddressActivity extends BaseActivity {

    public static final String EXTRA_TASK_ID = "extra_task_id";
    public static final String EXTRA_WAY_POINT_ID = "extra_way_point_id";
    public static final String EXTRA_TITLE = "extra_title";
    public static final int REQUEST_CODE = 2136;

    /**
     * Ids are read with getLong, as the task screen puts them.
     */
    public long taskId;
    public long wayPointId;
    public String title;
    public Toolbar toolbar;
    public EditText commentEditText;
    public TextView maxCharsView;
    public TextView countCharsView;
    public ActionData actionData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle intentExtras = getIntent().getExtras();
        // Without extras the ids stay 0 and the title stays null, which leaves the toolbar's own
        // title in place.
        if (intentExtras != null) {
            taskId = intentExtras.getLong(EXTRA_TASK_ID);
            wayPointId = intentExtras.getLong(EXTRA_WAY_POINT_ID);
            title = intentExtras.getString(EXTRA_TITLE);
            actionData = intentExtras.getParcelable("action data");
        }

        toolbar = findViewById(R.id.toolbar);
        commentEditText = findViewById(R.id.et_comment_address);
        maxCharsView = findViewById(R.id.tv_amount_chars);
        countCharsView = findViewById(R.id.tv_count_chars);

        toolbar.setNavigationOnClickListener(new BackPressClickListener(this));
        if (!TextUtils.isEmpty(title)) {
            toolbar.setTitle(title);
        }

        setSupportActionBar(toolbar);

        // This label and the LengthFilter below must stay equal, because the label shows the limit
        // that the filter enforces.
        maxCharsView.setText("/1000");
        // Starts at 0 to match the empty field.
        countCharsView.setText("0");

        commentEditText.setHint(BringgResources.INSTANCE.getString(R.string.type_your_note));
        commentEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1000)});
        commentEditText.addTextChangedListener(new CharCountWatcher(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.comment_address, menu);
        return true;
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_comment_address);
    }

    @Override
    public PopupReceiver getPopupReceiver() {
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_done) {
            // Any non-empty text passes, whitespace included, and the length filter has already
            // capped it at 1000 characters.
            boolean validNote = commentEditText.getText().length() > 0;
            if (validNote) {
                // A missing actionData sends a null action item instead of failing.
                getApp().getSDKClientInstance().sendCommentOnAddress(taskId, wayPointId, actionData == null ? null : actionData.getActionItem(), commentEditText.getText().toString());
                finish();
                return true;
            }
            // After the toast, an empty note falls through to super.onOptionsItemSelected, so the
            // screen stays open for another try.
            ToastUtil.showToast(this, R.string.please_insert_valid_comment, Toast.LENGTH_SHORT);
        }
        return super.onOptionsItemSelected(item);
    }
}
