package com.galvoria.client.ui.Views.addressAutoComplete

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import com.galvoria.client.ui.adapters.AddressAutoCompleteAdapter
import com.galvoria.client.ui.presenters.PresenterProvider
import evlaria.models.AddressDetails
import evlaria.models.GeocodeAutoCompleteResult
import evlaria.models.GeocodeAutoCompleteResults

/**
 * Address field that looks up what the user types through its presenter and offers the matches in
 * a drop-down; picking one fills the field and loads the place's details.
 */
class AddressAutoCompleteTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.autoCompleteTextViewStyle
) : AppCompatAutoCompleteTextView(context, attrs, defStyleAttr), AddressAutoCompleteContract.View {

    private var presenter: AddressAutoCompleteContract.Presenter? = null
    private var resultsAdapter: AddressAutoCompleteAdapter? = null

    /**
     * False while the text is set from code, so that no search goes out for it.
     */
    private var searchEnabled = true

    /**
     * Details of the last picked address; null before a pick or until they have loaded.
     */
    val addressDetails: AddressDetails?
        get() = (presenter as? AddressAutoCompletePresenter)?.addressDetails

    fun init(presenterProvider: PresenterProvider) {
        val presenter = presenterProvider.of(this) as AddressAutoCompleteContract.Presenter
        this.presenter = presenter
        presenter.attachView(this)
        presenter.init()
        setOnItemClickListener { _, _, position, _ ->
            resultsAdapter?.getItem(position)?.let { presenter.onItemSelected(it) }
        }
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (searchEnabled && !s.isNullOrBlank()) {
                    presenter.searchAddress(s.toString())
                }
            }
        })
    }

    fun setTextWithoutTriggerSearch(text: String) {
        searchEnabled = false
        setText(text, false)
        searchEnabled = true
    }

    override fun initAdapter() {
        resultsAdapter = AddressAutoCompleteAdapter(super.getContext()).also { setAdapter(it) }
    }

    override fun updateResults(geocodeResults: GeocodeAutoCompleteResults) {
        resultsAdapter?.setData(geocodeResults.results)
        if (hasFocus() && geocodeResults.results.isNotEmpty()) {
            showDropDown()
        }
    }

    override fun updateSelectedItem(item: GeocodeAutoCompleteResult) {
        setTextWithoutTriggerSearch(item.address)
        setSelection(text.length)
    }

    override fun closeDropDown() {
        dismissDropDown()
    }
}
