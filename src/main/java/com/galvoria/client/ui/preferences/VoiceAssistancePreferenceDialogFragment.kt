/*
 * Provides the picker dialog for VoiceAssistanceListPreference. Instead of the usual OK/Cancel
 * flow, it shows one row per voice assistance mode in a RecyclerView, and tapping a row stores
 * that mode through the preference and closes the dialog. The adapter fills the rows in the enum's
 * declaration order and tags each row with its mode, which the row's click handler reads back.
 */
package com.galvoria.client.ui.preferences

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.preference.PreferenceDialogFragmentCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galvoria.client.R
import com.galvoria.client.ui.voice.model.VoiceAssistanceMode

import kotlin.jvm.JvmStatic

class VoiceAssistancePreferenceDialogFragment : PreferenceDialogFragmentCompat() {
    companion object {
        @JvmStatic
        fun newInstance(key: String): VoiceAssistancePreferenceDialogFragment {
            val fragment = VoiceAssistancePreferenceDialogFragment()
            val b = Bundle()
            // getPreference() uses the key stored under ARG_KEY to find the preference this dialog
            // edits.
            b.putString(PreferenceDialogFragmentCompat.ARG_KEY, key)
            fragment.arguments = b
            return fragment
        }
    }

    override fun onPrepareDialogBuilder(builder: AlertDialog.Builder) {
        super.onPrepareDialogBuilder(builder)
        // The cast fails with ClassCastException if the key points to any other preference type.
        val preference = getPreference() as VoiceAssistanceListPreference

        builder.apply {
            setTitle(preference.title)
            setIcon(preference.dialogIcon)
            // Null button texts leave the dialog with no OK or Cancel buttons, so choosing a row
            // is the only way to commit.
            setNegativeButton(null, null)
            setPositiveButton(null, null)

            val context = preference.context
            val adapter = ModeAdapter(preference)
            val recyclerView = RecyclerView(context)
            recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            recyclerView.adapter = adapter

            setView(recyclerView)
        }
    }

    override fun onDialogClosed(positiveResult: Boolean) {
        // The selection is applied when an item is clicked.
    }

    inner class ModeAdapter(val preference: VoiceAssistanceListPreference) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        inner class ModeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            internal val textView = itemView.findViewById<TextView>(R.id.text)

            init {
                // The listener is set once per holder, but it reads the tag at click time, so a
                // recycled row reports the mode it was last bound to.
                itemView.setOnClickListener {
                    val mode = it.tag as VoiceAssistanceMode
                    preference.select(mode)
                    dismiss()
                }
            }
        }

        override fun getItemCount(): Int {
            return VoiceAssistanceMode.values().size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val viewHolder: ModeViewHolder = holder as ModeViewHolder
            val mode = VoiceAssistanceMode.values()[position]
            viewHolder.itemView.tag = mode
            viewHolder.textView.text = VoiceAssistanceListPreference.getText(mode)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.layout_preference_item, parent, false)
            return ModeViewHolder(v)
        }
    }
}
