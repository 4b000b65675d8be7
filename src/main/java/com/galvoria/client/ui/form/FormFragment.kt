/*
 * Builds a form screen from the Form that FormViewModel publishes, checks and collects the field
 * values, submits them, and reacts to the result. onViewCreated turns the nested "result_args"
 * bundle into FormArguments and passes them to the view model; each form emission then runs
 * showForm, which builds FormViews through FormViewFactory and adds them to the layout.
 * attemptSubmit groups the values by type into FormData and observes the submission, and
 * onFormSubmissionResult restores the button and notifies the host activity and the
 * activity-scoped ActionsViewModel. The processing flag is shared by submission and the back-key
 * listener.
 */
package com.galvoria.client.ui.form

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.ResultReceiver
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.galvoria.client.controllers.BringgApp
import com.galvoria.client.databinding.FragmentFormBinding
import com.galvoria.client.ui.actions.AllowedActionHelper
import com.galvoria.client.ui.form.view.FormView
import com.galvoria.client.ui.form.view.FormViewFactory
import com.galvoria.client.ui.form.view.FormViewPresenter
import com.galvoria.client.ui.fragments.FormCameraFragment
import com.galvoria.client.ui.fragments.ImageFragment
import com.galvoria.client.ui.inventory.returns.summary.actions.ActionsViewModel
import com.galvoria.client.util.ext.applyThemeColorTint
import com.galvoria.client.util.ext.hide
import com.galvoria.client.util.ext.remove
import com.galvoria.client.util.ext.show
import com.galvoria.client.util.ext.toast
import evlaria.actions.ActionData
import evlaria.actions.FormData
import evlaria.actions.FormImageData
import evlaria.actions.FormSignatureData
import evlaria.actions.FormSubmissionResult
import evlaria.logging.BringgLog
import evlaria.models.configuration.DriverActionItem
import evlaria.models.configuration.forms.Form
import evlaria.models.configuration.forms.FormField
import evlaria.util.annotations.Mockable
import evlaria.util.ext.ifEmpty
import form.listeners.FormSubmitClickListener
import java.util.LinkedList

@Mockable
open class FormFragment : Fragment(), FormViewPresenter {

    /**
     * Set true once validation passes in attemptSubmit and back to false in resetSubmitState; the
     * back-key listener reads it.
     */
    var processing: Boolean = false
    /**
     * Throws if used outside the window from onCreateView to onDestroyView, because binding_ is
     * null outside it.
     */
    private val binding get() = binding_!!
    private var binding_: FragmentFormBinding? = null
    private var listener: OnFragmentInteractionListener? = null
    /**
     * Filled in showForm in display order and cleared in onDestroyView, because its entries hold
     * views from the destroyed hierarchy.
     */
    protected val formViews: MutableList<FormView<*>> = LinkedList<FormView<*>>()
        get() = field

    /**
     * Scoped to this fragment; the factory casts the application to BringgApp, so another
     * application class would raise ClassCastException when the view model is first created.
     */
    private val formViewModelLazy = viewModels<FormViewModel> { FormViewModel.Factory(requireActivity().application as BringgApp) }
    /**
     * Scoped to the activity, so other fragments of the same activity see the onFormSubmitted call
     * made on success.
     */
    private val actionsViewModelLazy = activityViewModels<ActionsViewModel>()

    /**
     * These accessors read the view model's formArguments on every call; nothing is cached here.
     */
    val driverActionItem: DriverActionItem? get() = formViewModel.formArguments.driverActionItem
    val taskId: Long get() = formViewModel.formArguments.taskId
    val taskInventoryId: Long get() = formViewModel.formArguments.taskInventoryId
    val waypointId: Long get() = formViewModel.formArguments.wayPointId

    private fun resetSubmitState() {
        processing = false
        binding.bottomLayout.apply {
            binding.bottomLayout.progressBar.remove()
            binding.bottomLayout.btnSubmit.show()
            binding.bottomLayout.btnSubmit.isEnabled = true
        }
    }

    private val allowedActionHelper = AllowedActionHelper()

    /**
     * The host context must implement this, and onAttach enforces that.
     */
    interface OnFragmentInteractionListener {
        fun onFormSubmitted(formFragment: FormFragment)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Required so onCreateOptionsMenu is called, where the menu is cleared while this fragment
        // is shown.
        setHasOptionsMenu(true)
        if (context is OnFragmentInteractionListener) {
            listener = context
        } else {
            throw ClassCastException(context.toString() + " must implement OnFragmentInteractionListener")
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        menu.clear()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root itself.
        binding_ = FragmentFormBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding_ = null
        formViews.clear()
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The root must be focusable and focused to receive key events; the listener returns true,
        // consuming the event, only for BACK while processing.
        view.isFocusableInTouchMode = true
        view.requestFocus()
        // Consume back presses while a submission is in progress
        view.setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK && processing }

        // With no "result_args" the empty bundle is used, and the form_type !! then throws, so
        // form_type is required. Missing counts fall back to Int.MIN_VALUE.
        val resultArgs = arguments?.getBundle("result_args") ?: Bundle.EMPTY
        val formArguments = FormArguments(
            FormArguments.FormType.valueOf(resultArgs.getString("form_type")!!),
            resultArgs.getParcelable<ActionData>("task_action_data"),
            resultArgs.getLong("form_id"),
            resultArgs.getString("logo_url"),
            resultArgs.getString("task_title"),
            resultArgs.getString("customer_name"),
            resultArgs.getString("task_external_id"),
            resultArgs.getString("formatted_waypoint_time_window"),
            resultArgs.getInt("total_remaining_inventory_count", Int.MIN_VALUE),
            resultArgs.getInt("total_target_inventory_count", Int.MIN_VALUE)
        )
        // These two are set after construction because they are not constructor parameters.
        formArguments.driverActionItem = resultArgs.getParcelable("driver_action_item")
        formArguments.questionResults = resultArgs.getParcelableArrayList("question_results")

        formViewModel.init(formArguments)
        // Tied to the view lifecycle, so emissions stop after onDestroyView; each emission runs
        // showForm, which appends views.
        formViewModel.form.observe(viewLifecycleOwner, Observer { showForm(it) })
    }

    fun showForm(form: Form) {
        val formViewFactory = FormViewFactory(requireContext(), viewLifecycleOwner, formViewModel.taskProvider)
        formViews.addAll(formViewFactory.createFormViews(form, formViewModel.formArguments, this))
        // The factory returns the form views with dividers inserted, and they are added to
        // formRoot in that order.
        for (divided in formViewFactory.addFormDividers(formViews, binding.root)) {
            binding.formRoot.addView(divided)
        }
        val title = formViewFactory.createFormTitle(form, formViewModel.formArguments)
        if (title != null) {
            // The title goes below the logo when the form has one
            binding.formRoot.addView(title, if (form.hasLogo()) 1 else 0)
        }
        binding.bottomLayout.btnSubmit.applyThemeColorTint()
        // An empty buttonLabel falls back to "Submit".
        binding.bottomLayout.btnSubmit.text = form.buttonLabel.ifEmpty { "Submit" }
        binding.bottomLayout.btnSubmit.setOnClickListener(FormSubmitClickListener(this, form))
    }

    fun attemptSubmit(form: Form) {
        // firstOrNull stops at the first false, so with views A (valid), B (invalid) and C, only A
        // and B are validated and the scroll goes to B's top.
        val invalidView = formViews.firstOrNull { !it.validate() }
        if (invalidView != null) {
            binding.scrollView.smoothScrollTo(0, invalidView.view.top)
            return
        }

        // The button is hidden and disabled before the values are gathered, so repeated taps
        // cannot start a second submission.
        processing = true
        binding.bottomLayout.progressBar.show()
        binding.bottomLayout.btnSubmit.hide()
        binding.bottomLayout.btnSubmit.isEnabled = false

        val textValues = LinkedHashMap<FormField, String>()
        val imageValues = LinkedHashMap<FormField, FormImageData>()
        val signatureValues = LinkedHashMap<FormField, FormSignatureData>()
        for (formView in formViews) {
            // Values of other types, or null, are dropped. LinkedHashMap keeps the fields in
            // display order, and a repeated FormField keeps only its last value.
            when (val value = formView.value()) {
                is String -> textValues[formView.formField] = value
                is FormImageData -> imageValues[formView.formField] = value
                is FormSignatureData -> signatureValues[formView.formField] = value
            }
        }

        val formData = FormData(
            form,
            textValues,
            imageValues,
            signatureValues,
            formViewModel.formArguments.questionsResults ?: emptyList()
        )
        // The returned LiveData is observed with the view lifecycle, so results arriving after the
        // view is gone are not delivered here.
        formViewModel.submit(requireContext(), formData)
            .observe(viewLifecycleOwner, Observer { onFormSubmissionResult(it) })
    }

    fun onFormSubmissionResult(result: FormSubmissionResult) {
        BringgLog.info(TAG, "onFormSubmissionResult() called with: result = [$result]")
        when (result) {
            is FormSubmissionResult.Success -> {
                resetSubmitState()
                // Skipped when the fragment is already detached and the listener is null.
                listener?.onFormSubmitted(this)
                // ActionsViewModel is notified only when the arguments carry task action data.
                formViewModel.formArguments.taskActionData?.let {
                    actionsViewModelLazy.value.onFormSubmitted(it)
                }
            }
            is FormSubmissionResult.Error -> {
                resetSubmitState()
                // Null when the task action data or any link in this chain is null.
                val taskAction = formViewModel.formArguments.taskActionData?.actionItem?.taskAction
                // MANDATORY_ACTION_PERMISSION_DENIED picks a message variant inside
                // AllowedActionHelper; the task action may be null here.
                toast(allowedActionHelper.getErrorMsgToPerformTask(taskAction, AllowedActionHelper.MANDATORY_ACTION_PERMISSION_DENIED))
            }
            is FormSubmissionResult.Progress -> {
                // Progress only logs; the progress bar shown in attemptSubmit stays until Success
                // or Error.
                BringgLog.debug(
                    TAG,
                    "publishProgress() called with: progress = [${result.progress}], fieldCount = [${result.total}]"
                )
            }
        }
    }

    /**
     * The image is added over the activity's content view through the parent manager and put on
     * the back stack, so BACK pops it; commitAllowingStateLoss lets the commit proceed even after
     * state has been saved.
     */
    override fun show(image: Uri) {
        val imageFragment = ImageFragment.newInstance(image)
        parentFragmentManager.beginTransaction()
            .addToBackStack("ImageFragment")
            .add(android.R.id.content, imageFragment)
            .commitAllowingStateLoss()
    }

    /**
     * Opened the same way as the image viewer; the ResultReceiver is handed to the camera
     * fragment.
     */
    override fun showCamera(resultReceiver: ResultReceiver) {
        val cameraFragment = FormCameraFragment.newInstance(resultReceiver)
        parentFragmentManager.beginTransaction()
            .addToBackStack("FormCameraFragment")
            .add(android.R.id.content, cameraFragment)
            .commitAllowingStateLoss()
    }

    override fun show(dialog: DialogFragment) {
        // Uses the child manager with the dialog's toString() as its tag.
        dialog.show(childFragmentManager, dialog.toString())
    }

    /**
     * True when at least one view is non-empty; false when there are no views yet, for example
     * before the form has loaded.
     */
    fun hasFilledFields(): Boolean = formViews.any { !it.isEmpty() }

    /**
     * First access creates the view model through the factory, so the fragment must already be
     * attached to an activity.
     */
    val formViewModel: FormViewModel get() = formViewModelLazy.value

    companion object {

        const val TAG = "FormFragment"

        @JvmStatic
        fun newInstance(resultArgs: FormArguments): FormFragment {
            // Nested under "result_args", the key onViewCreated reads back.
            val args = Bundle().apply { putBundle("result_args", resultArgs.toBundle()) }
            val fragment = FormFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
