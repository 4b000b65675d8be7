/*
 * Registers itself as a logger with BringgLog for as long as it lives, so every debug, info, warn,
 * error and non-fatal call becomes a LogEntry passed to add. The spinner lists "*" and then every
 * LogTag name; choosing one sets logFilter, which matches lines by their exact tag.
 */
package com.galvoria.client.ui.activities.debug.logs;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.galvoria.client.databinding.ActivityLogsBinding;

import java.util.ArrayList;
import java.util.List;

import app.dispatch.TaggedTask;
import evlaria.logging.BringgLog;
import evlaria.logging.LogTag;
import evlaria.logging.logger.BringgLogger;

/**
 * Debug screen showing the app's log as it is written, from the moment the screen opens. The
 * spinner limits the view to one flow's tag; while a filter is set every line is still kept in
 * fullLog.
 */
public class LogScreen extends AppCompatActivity implements BringgLogger, AdapterView.OnItemSelectedListener {

    public ActivityLogsBinding binding;
    public TextView logView;
    public final SpannableStringBuilder fullLog = new SpannableStringBuilder();
    @Nullable public LogFilter logFilter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityLogsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        logView = binding.logsView;
        List<String> filters = new ArrayList<>();
        // Position 0 is the "*" entry, which onItemSelected treats as no filter.
        filters.add("*");
        for (LogTag tag : LogTag.values()) {
            filters.add(tag.name());
        }
        binding.logFilterSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, filters));
        binding.logFilterSpinner.setOnItemSelectedListener(this);
        BringgLog.register(this);
    }

    @Override
    public void onDestroy() {
        // Unregistered before the activity is torn down, so the logger stops feeding this screen.
        BringgLog.unregister(this);
        super.onDestroy();
    }

    public void add(@NonNull LogEntry entry) {
        // Posts to the UI thread, or runs at once when already on it, because only that thread may
        // touch the views.
        runOnUiThread(new TaggedTask(this, entry));
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String filter = (String) parent.getItemAtPosition(position);
        // Position 0 clears the filter. Any other position filters on that tag name, so only
        // entries whose title equals it exactly, case included, match. The status line shows the
        // choice, "*" included.
        logFilter = position == 0 ? null : new LogFilter(filter);
        binding.statusView.setText(filter);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Nothing selected is treated like "*".
        logFilter = null;
    }

    @Override
    public void debug(@NonNull String tag, @NonNull String message) {
        add(new LogEntry(LogEntry.Level.DEBUG, tag, message));
    }

    @Override
    public void info(@NonNull String tag, @NonNull String message) {
        add(new LogEntry(LogEntry.Level.INFO, tag, message));
    }

    @Override
    public void warn(@NonNull String tag, @NonNull String message) {
        add(new LogEntry(LogEntry.Level.WARN, tag, message));
    }

    @Override
    public void error(@NonNull String tag, @NonNull String message) {
        add(new LogEntry(LogEntry.Level.ERROR, tag, message));
    }

    @Override
    public void nonFatal(@NonNull Throwable t) {
        // The class's simple name becomes the tag; a null message prints as "null" through
        // String.valueOf.
        add(new LogEntry(LogEntry.Level.ERROR, t.getClass().getSimpleName(), String.valueOf(t.getMessage())));
    }

    @Override
    public void nonFatal(@NonNull String tag, @NonNull String message, @NonNull Throwable throwable) {
        // Produces two ERROR entries: first the caller's tag and message, then one tagged with the
        // throwable's class name.
        error(tag, message);
        nonFatal(throwable);
    }

    /**
     * Shows only the lines whose tag is the chosen one.
     */
    public static final class LogFilter {
        @NonNull public final String tag;

        public LogFilter(@NonNull String tag) {
            this.tag = tag;
        }

        public boolean isLogPattern(@NonNull String title) {
            // Exact, case-sensitive comparison: "NET" does not match "Net".
            return tag.equals(title);
        }
    }
}
