/*
 * Binds a fixed list of VoiceCommands to RecyclerView rows, each showing the command's description
 * as a title and its spoken phrase as a subtitle.
 */
package com.galvoria.client.ui.voice

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galvoria.client.content.res.BringgResources
import com.galvoria.client.databinding.ListItemVoiceCommandBinding
import com.galvoria.client.ui.voice.command.VoiceCommands
import com.galvoria.client.util.ext.inflater

/**
 * The list is read-only and the adapter has no update method, so the row count stays as
 * constructed.
 */
class VoiceCommandsAdapter(private val items: List<VoiceCommands>) :
    RecyclerView.Adapter<VoiceCommandsAdapter.ViewHolder>() {

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ListItemVoiceCommandBinding
            .inflate(parent.inflater(), parent, false)
        return ViewHolder(binding)
    }

    class ViewHolder(val binding: ListItemVoiceCommandBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(data: VoiceCommands) {
            // Description and phrase are resource references resolved through BringgResources, and
            // the title has a colon appended after the resolved text.
            binding.title.text = BringgResources.getString(data.description) + ":"
            binding.subtitle.text = BringgResources.getString(data.phrase)
        }
    }
}
