/*
 * Shows each achievement as a RecyclerView row with a title and a day, week or month toggle that
 * decides which period's total, team rank and merchant rank fill the row. onBindViewHolder fills
 * the row, wires the radio listeners, and then forces the day period on every bind. Row
 * highlighting depends on the shared selectedRow and pressedRow indices: a row gets the grey
 * background when its position matches either one. setSelectedRow moves the selection and asks
 * both the old and the new row to rebind.
 */
package com.galvoria.client.ui.adapters;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvoria.client.R;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.ui.activities.ViewInflater;

import evlaria.shift.Achievement;
import evlaria.util.Utils;

import rowtouch.RowTouchListener;

import java.util.List;

public class AchievementsListAdapter extends RecyclerView.Adapter<AchievementsListAdapter.ViewHolder>
{
    public final List<Achievement> achievements;
    public final BringgApp         app;

    /**
     * Position of the selected row, or -1 for none; onBindViewHolder compares each position with
     * it to choose the background.
     */
    public int                            selectedRow = -1;
    /**
     * Second highlight index, checked in the same way as selectedRow when a row is bound.
     */
    public int                            pressedRow  = -1;
    public OnItemSelectedListener itemSelectedListener;

    public AchievementsListAdapter(List<Achievement> achievements)
    {
        this.achievements = achievements;
        this.app = BringgApp.getInstance();
    }

    @Override
    public int getItemCount() { return achievements.size(); }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View v = ViewInflater.inflate(parent, R.layout.achievements_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position)
    {
        final Achievement achievement = achievements.get(position);
        viewHolder.mTitle.setText(Utils.toTitleCase(achievement.name));
        // A new listener replaces the old one on every bind, so a recycled row reports checks
        // against the achievement now at this position and never against an earlier one.
        viewHolder.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // Each case copies the matching period's value and ranks into the three text
                // views; a check id outside the three buttons leaves the texts unchanged.
                switch (checkedId)
                {
                    case R.id.achievements_day_button:
                        viewHolder.total.setText(String.valueOf(achievement.daily.value));
                        viewHolder.teamRank.setText(BringgResources.INSTANCE.getStringFormat(R.string.in_your_team).with("number_of_members_in_team", achievement.daily.teamRank).format());
                        viewHolder.merchantRank.setText(BringgResources.INSTANCE.getStringFormat(R.string.in_your_merchant).with("number_of_users_in_merchant", achievement.daily.merchantRank).format());
                        break;
                    case R.id.achievements_week_button:
                        viewHolder.total.setText(String.valueOf(achievement.weekly.value));
                        viewHolder.teamRank.setText(BringgResources.INSTANCE.getStringFormat(R.string.in_your_team).with("number_of_members_in_team", achievement.weekly.teamRank).format());
                        viewHolder.merchantRank.setText(BringgResources.INSTANCE.getStringFormat(R.string.in_your_merchant).with("number_of_users_in_merchant", achievement.weekly.merchantRank).format());
                        break;
                    case R.id.achievements_month_button:
                        viewHolder.total.setText(String.valueOf(achievement.monthly.value));
                        viewHolder.teamRank.setText(BringgResources.INSTANCE.getStringFormat(R.string.in_your_team).with("number_of_members_in_team", achievement.monthly.teamRank).format());
                        viewHolder.merchantRank.setText(BringgResources.INSTANCE.getStringFormat(R.string.in_your_merchant).with("number_of_users_in_merchant", achievement.monthly.merchantRank).format());
                        break;
                    default:
                        break;
                }
            }
        });
        // The team rank line shows only when the app config enables teams; otherwise it takes no
        // space.
        if (BringgApp.getInstance().getConfig().isEnableTeams())
        {
            viewHolder.teamRank.setVisibility(View.VISIBLE);
        } else
        {
            viewHolder.teamRank.setVisibility(View.GONE);
        }
        // These are wired before the group is reset to the day button, so a change in the checked
        // button made by that reset recolours the button text.
        applyCheckedTextColor(viewHolder.dayBtn);
        applyCheckedTextColor(viewHolder.weekBtn);
        applyCheckedTextColor(viewHolder.monthBtn);
        // A recycled row may still have week or month checked, so the group is put back on the day
        // button and the daily values are written.
        viewHolder.radioGroup.check(R.id.achievements_day_button);
        // RadioGroup.check does not call the listener when the day button was already checked, so
        // the daily values are written here directly to cover that case.
        viewHolder.total.setText(String.valueOf(achievement.daily.value));
        viewHolder.teamRank.setText(BringgResources.INSTANCE.getStringFormat(R.string.in_your_team).with("number_of_members_in_team", achievement.daily.teamRank).format());
        viewHolder.merchantRank.setText(BringgResources.INSTANCE.getStringFormat(R.string.in_your_merchant).with("number_of_users_in_merchant", achievement.daily.merchantRank).format());

        View itemView = viewHolder.itemView;
        // Both listeners are recreated per bind so that they capture this adapter and the current
        // position.
        itemView.setOnTouchListener(new RowTouchListener(this));
        itemView.setOnClickListener(new AchievementClickListener(this, position));

        if (selectedRow == position || pressedRow == position)
        {
            viewHolder.itemView.setBackgroundColor(app.getResources().getColor(R.color.light_light_grey));
        } else
        {
            viewHolder.itemView.setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * Checked buttons get white text and unchecked ones get blue_action_title. The colour only
     * changes on a later check change, not when this method runs.
     */
    public final void applyCheckedTextColor(RadioButton button)
    {
        button.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                {
                    buttonView.setTextColor(Color.WHITE);
                } else
                {
                    buttonView.setTextColor(app.getResources().getColor(R.color.blue_action_title));
                }
            }
        });
    }

    public void setOnClickListener(OnItemSelectedListener callback)
    {
        this.itemSelectedListener = callback;
    }

    /**
     * Notifying both rows makes them rebind against the new index. For example, moving from 2 to 5
     * rebinds row 2 (now white) and row 5 (now light grey).
     */
    public void setSelectedRow(int selectedRow)
    {
        int lastRow = this.selectedRow;
        this.selectedRow = selectedRow;
        notifyItemChanged(lastRow);
        notifyItemChanged(selectedRow);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public TextView   mTitle;
        public RadioGroup radioGroup;
        public RadioButton dayBtn;
        public RadioButton weekBtn;
        public RadioButton monthBtn;
        public TextView   total;
        public TextView   merchantRank;
        public TextView   teamRank;

        public ViewHolder(View itemView)
        {
            super(itemView);
            mTitle = itemView.findViewById(R.id.achievements_title);
            radioGroup = itemView.findViewById(R.id.achievements_radio_group);
            dayBtn = itemView.findViewById(R.id.achievements_day_button);
            weekBtn = itemView.findViewById(R.id.achievements_week_button);
            monthBtn = itemView.findViewById(R.id.achievements_month_button);
            total = itemView.findViewById(R.id.achievements_total);
            merchantRank = itemView.findViewById(R.id.achievements_merchant_rank);
            teamRank = itemView.findViewById(R.id.achievements_team_rank);
        }

    }

    public interface OnItemSelectedListener
    {
        void onItemSelected(int position);
    }

}
