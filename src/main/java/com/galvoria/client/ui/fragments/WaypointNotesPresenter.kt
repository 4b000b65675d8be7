/*
 * Fills a waypoint screen's two note lists, one for the local user's notes and one for everyone
 * else's, and opens a note's asset when it is tapped. initNoteAdapters gathers the notes, splits
 * them by author and drops repeated local notes that share a flow UUID. It then calls
 * bindNoteLists once per list. bindNoteLists hides an empty list, or installs an adapter whose
 * click handler sends HTML notes to a URL launcher and some other note types to showNoteAsset.
 * showNoteAsset adds a fragment with a back-stack entry.
 */
package com.galvoria.client.ui.fragments

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.view.View
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.galvoria.client.R
import com.galvoria.client.models.note.NoteUiModel
import com.galvoria.client.ui.adapters.task.notes.NoteListRecyclerAdapter
import com.galvoria.client.util.CustomTabsUrlLauncher
import com.galvoria.client.util.NoteUrlLauncher
import com.galvoria.client.util.ext.remove
import com.galvoria.client.util.ext.show
import evlaria.logging.BringgLog
import evlaria.models.NoteData
import evlaria.models.User
import evlaria.models.enums.NoteType
import evlaria.models.tasks.Task
import evlaria.models.tasks.Waypoint
import evlaria.util.ext.isNullOrEmpty

class WaypointNotesPresenter {

    private fun bindNoteLists(recyclerView: RecyclerView,
                              noteLabel: View,
                              noteSeparator: View?,
                              notes: Collection<NoteData>,
                              isClickEnabled: Boolean,
                              fragmentManager: FragmentManager,
                              user: User) {
        // An empty list takes its label and optional separator with it.
        if (notes.isEmpty()) {
            noteLabel.remove()
            recyclerView.remove()
            noteSeparator?.remove()
        } else {
            noteLabel.show()
            recyclerView.show()
            noteSeparator?.show()
            ViewCompat.setNestedScrollingEnabled(recyclerView, false)
            val noteListRecyclerAdapter = NoteListRecyclerAdapter((user), View.OnClickListener { view ->
                if (isClickEnabled) {
                    // Relies on the adapter tagging each clicked item view with its NoteUiModel;
                    // any other tag fails this cast.
                    val noteUiModel = view.tag as NoteUiModel
                    // special condition for NoteType.HTML because in this case note asset is web page
                    if (noteUiModel.type === NoteType.HTML) {
                        val context = view.context
                        launchNoteUrl(context, noteUiModel.url)
                    } else if (noteUiModel.type.isImage) {
                        showNoteAsset(fragmentManager, noteUiModel, user)
                    } else if (noteUiModel.type !== NoteType.TEXT && noteUiModel.type !== NoteType.PHOTO) {
                        showNoteAsset(fragmentManager, noteUiModel, user)
                    }
                }
            })
            noteListRecyclerAdapter.setValues(notes)
            recyclerView.adapter = noteListRecyclerAdapter
        }
    }

    private fun launchNoteUrl(context: Context, url: String?) {
        // A null or empty URL is only logged, so the !! below only ever sees a non-empty string.
        if (TextUtils.isEmpty(url)) {
            BringgLog.error("WayPointFragment", "launchNoteUrl(): empty url")
        } else {
            NoteUrlLauncher(CustomTabsUrlLauncher()).launch(context, url!!)
        }
    }

    private fun safeAddFragment(fm: FragmentManager, fragment: Fragment, tag: String) {
        // Committing after the state is saved would throw IllegalStateException, so the asset is
        // skipped and only logged.
        if (fm.isStateSaved) {
            BringgLog.error("WayPointFragment", "safeAddFragment() isStateSaved = true$tag")
        } else {
            // Adds over R.id.container instead of replacing it, and the back-stack entry lets Back
            // remove it.
            fm.beginTransaction().add(R.id.container, fragment, tag).addToBackStack("note_fragment").commit()
        }
    }

    private fun showNoteAsset(fm: FragmentManager, note: NoteUiModel, user: User) {
        // Only an image note with no photo bytes and a non-empty URL loads from the URL. Every
        // other case, including images that have bytes, shows note.data full screen with the
        // author name.
        if (note.type.isImage && !note.hasPhotoBytes() && !TextUtils.isEmpty(note.url)) {
            val imageFragment: Fragment = ImageFragment.newInstance(Uri.parse(note.url))
            safeAddFragment(fm, imageFragment, "ImageFragment")
        } else {
            val dialog: Fragment = FullScreenAssetDialog.newInstance(note.data, note.authorName(user))
            safeAddFragment(fm, dialog, "FullScreenAssetDialog")
        }
    }

    fun initNoteAdapters(
            fragmentManager: FragmentManager,
            rootView: View,
            localUser: User,
            task: Task,
            waypoint: Waypoint,
            isClickEnabled: Boolean) {
        // If the task has a cluster area with waypoints, notes from all of them are merged. If the
        // cluster area or its waypoint list is null, only the given waypoint's notes are used.
        val clusterArea = task.clusterArea
        val wayPoints = clusterArea?.wayPoints
        val notes = if (wayPoints != null) {
            ArrayList<NoteData>().also {
                wayPoints.forEach { w ->
                    it.addAll(w.notes)
                }

            }
        } else waypoint.notes

        val myNotes = ArrayList<NoteData>()
        val otherNotes = ArrayList<NoteData>()
        // add returns false for a flow UUID already seen, so only the first local note of each
        // chain is kept. For example, three local notes with flow X yield one entry, while notes
        // with a null or empty flow UUID are all kept.
        val flowUuidOfChainedNotes = HashSet<String>()
        for (note in notes) {
            val flowUuid = note.flowUUID
            if (note.userId == localUser.id) {
                if (!flowUuid.isNullOrEmpty()) {
                    if (!flowUuidOfChainedNotes.add(flowUuid!!)) {
                        continue
                    }
                }
                myNotes.add(note)
            } else {
                // Other authors' notes skip the flow-UUID dedup and are all kept.
                otherNotes.add(note)
            }
        }
        bindNoteLists(rootView.findViewById(R.id.waypoint_fragment_external_notes),
                rootView.findViewById(R.id.waypoint_fragment_external_notes_label),
                rootView.findViewById(R.id.waypoint_fragment_external_notes_separator),
                otherNotes, isClickEnabled, fragmentManager, localUser)
        // The user list has no separator, so null is passed.
        bindNoteLists(rootView.findViewById(R.id.waypoint_fragment_user_notes),
                rootView.findViewById(R.id.waypoint_fragment_user_notes_label),
                null,
                myNotes, isClickEnabled, fragmentManager, localUser)
    }
}
