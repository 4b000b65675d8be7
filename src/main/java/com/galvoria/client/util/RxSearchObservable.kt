/*
 * Bridges a SearchView's text listener into an Observable stream of query text.
 */
package com.galvoria.client.util

import androidx.appcompat.widget.SearchView
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class RxSearchObservable(searchView: SearchView) {

    /**
     * hide() exposes the subject only as an Observable, so subscribers cannot push values into it.
     */
    private val subject: PublishSubject<String> = PublishSubject.create<String>()

    fun observable(): Observable<String> = subject.hide()

    init {
        searchView.setOnQueryTextListener(object :
            SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // Submitting ends the stream instead of emitting the query, so text typed
                // afterwards reaches no subscriber.
                subject.onComplete()
                return true
            }

            override fun onQueryTextChange(text: String?): Boolean {
                subject.onNext(text!!)
                return true
            }
        })
    }
}
