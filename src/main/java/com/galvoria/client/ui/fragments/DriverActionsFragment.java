/*
 * Shows the driver actions configured for one DriverActionRule as a list and keeps the submit
 * button disabled while mandatory actions are still open. newInstance stores the rule id, submit
 * text, logo URL and a container view id in the arguments, and the getters read them back from
 * there. setup binds the host context as the Listener, which must happen before createAdapter,
 * onViewCreated or any presenter callback, since each of them calls the listener. A tapped item
 * goes to a new DriverActionHandler, which calls back into this fragment through the
 * DriverActionPresenter methods to ask questions, take pictures or signatures, open forms or
 * browser pages and report success or failure. Forms and browser pages replace the given container
 * view and are added to the back stack.
 */
package com.galvoria.client.ui.fragments;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.galvoria.client.R;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.controllers.ColorManager;
import com.galvoria.client.controllers.PermissionsManager;
import com.galvoria.client.controllers.actions.driver.DriverActionHandler;
import com.galvoria.client.controllers.actions.driver.DriverActionPresenter;
import com.galvoria.client.logging.ActionMonitor;
import com.galvoria.client.ui.adapters.ActionItemListener;
import com.galvoria.client.ui.adapters.ActionItemRecyclerAdapter;
import com.galvoria.client.ui.adapters.ActionItemWrapper;
import com.galvoria.client.ui.form.FormArguments;
import com.galvoria.client.ui.form.FormFragment;
import com.galvoria.client.util.ui.toasts.ToastUtil;

import evlaria.models.QuestionActionData;
import evlaria.models.QuestionResult;
import evlaria.models.configuration.DriverActionItem;
import evlaria.models.configuration.TaskAction;
import evlaria.models.enums.DriverActionRule;
import evlaria.shift.EndShiftCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.ui.handlers.ClickHandler;

/**
 * Acts both as the list screen and as the presenter that DriverActionHandler drives, so each
 * presenter method either hands off to the host listener or swaps in a child fragment.
 */
public class DriverActionsFragment extends ActionsFragmentBase implements DriverActionPresenter {

    /**
     * Top-level actions of the current rule, rebuilt on each createAdapter call; the click handler
     * indexes it by adapter position, so it must keep the order the adapter was built from.
     */
    public List<DriverActionItem> actionItems;
    /**
     * Stays null unless setEndShiftCallback is called, and onClose passes it to the listener only
     * for BEFORE_END_SHIFT.
     */
    @Nullable
    public EndShiftCallback endShiftCallback;
    /**
     * Host activity or context, assigned in setup; it is the source of every action collection and
     * the sink for every close, capture and permission call.
     */
    public Listener listener;
    /**
     * Assigned in onViewCreated; updateSubmitButtonState dereferences it, so it may only run after
     * the view exists.
     */
    public Button submitButton;

    /**
     * Fragment listener interface
     */
    public interface Listener {
        /**
         * Of the close overloads, onClose uses the one with a callback only for BEFORE_END_SHIFT
         * and the one without it only for BEFORE_START_SHIFT.
         */
        void onSubmitClicked(@NonNull DriverActionsFragment fragment, @Nullable EndShiftCallback endShiftCallback);

        void onSubmitClicked(@NonNull DriverActionsFragment fragment);

        void onCloseClicked(@NonNull DriverActionsFragment fragment);

        void onCloseClicked(@NonNull DriverActionsFragment fragment, @Nullable EndShiftCallback endShiftCallback);

        /**
         * Called once per view creation with every action of the rule, not just the top-level ones
         * shown.
         */
        void markActionsDisplayed(@NonNull DriverActionRule rule, @NonNull Collection<DriverActionItem> actions);

        /**
         * Used both to pick the rows shown in the list and to decide which unfulfilled mandatory
         * actions still block the submit button.
         */
        @NonNull
        Collection<DriverActionItem> getTopLevelActions(@NonNull Collection<DriverActionItem> actions);

        /**
         * Queried again on each isMandatory call and each button update, so it must return the
         * current state and not a cached one.
         */
        @NonNull
        Collection<DriverActionItem> getUnFulfilledMandatoryActionsByRule(@NonNull DriverActionRule rule);

        @NonNull
        Collection<DriverActionItem> getAllActionsByRule(@NonNull DriverActionRule rule);

        void takeSignature(@NonNull DriverActionItem actionItem,
                           @NonNull ArrayList<QuestionResult> questionResults,
                           @NonNull String description);

        void askQuestion(
                @NonNull DriverActionItem driverActionItem,
                QuestionActionData questionActionData,
                @NonNull ArrayList<QuestionResult> previousActions);

        void takePicture(@NonNull DriverActionItem driverActionItem, @NonNull ArrayList<QuestionResult> questionResults);

        /**
         * Both the permission checks in takePicture and the requests in requestPermission go
         * through this manager.
         */
        @NonNull
        PermissionsManager getPermissionsManager();
    }

    /**
     * The rule is stored by its id and rebuilt by getRule via DriverActionRule.getById. The
     * content view id names the container that openForm and startBrowserAction replace.
     */
    @NonNull
    public static DriverActionsFragment newInstance(
            @NonNull DriverActionRule driverActionRule,
            @NonNull String submitText,
            @Nullable String logoUrl,
            @IdRes int contentViewResourceId) {
        DriverActionsFragment fragment = new DriverActionsFragment();
        Bundle args = new Bundle();
        args.putInt("rule", driverActionRule.getId());
        args.putString("submit_text", submitText);
        args.putString("logo_url", logoUrl);
        args.putInt("content_view_resource_id", contentViewResourceId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Asks the listener for all actions of the rule, keeps the top-level ones, and wraps them for
     * the adapter; the same list backs the click positions.
     */
    @Override
    public ActionItemRecyclerAdapter createAdapter(@NonNull Context context) {
        DriverActionRule rule = getRule();
        Collection<DriverActionItem> allActionsByRule = listener.getAllActionsByRule(rule);
        actionItems = new ArrayList<>(listener.getTopLevelActions(allActionsByRule));
        return new ActionItemRecyclerAdapter(
                context,
                R.layout.action_task_item,
                ActionItemWrapper.createDriverActions(actionItems),
                new ActionItemListener() {
                    @Override
                    public void onClick(int position) {
                        DriverActionItem driverActionItem = actionItems.get(position);
                        TaskAction action = driverActionItem.getTaskAction();
                        // An item whose task action is UNKNOWN is logged with its id and title,
                        // and the click is dropped instead of reaching the handler.
                        if (TaskAction.UNKNOWN == action) {
                            ActionMonitor.getInstance().onError("DriverActionsFragment", "task action is null. id=" + driverActionItem.getId() + ", title=" + driverActionItem.getTitle());

                            return;
                        }
                        // A new handler is built for each click and given the whole list plus an
                        // empty result list, so each tap starts a fresh chain of question results.
                        new DriverActionHandler(DriverActionsFragment.this)
                                .handleActionClicked(
                                        actionItems,
                                        driverActionItem,
                                        new ArrayList<>());
                    }

                    // The mandatory flag counts only while the action is still unfulfilled. For
                    // example, a mandatory item already done is missing from the unfulfilled set,
                    // so contains fails and the row is drawn as not mandatory.
                    @Override
                    public boolean isMandatory(@NonNull ActionItemWrapper actionItemWrapper) {
                        if (!actionItemWrapper.isMandatory()) {
                            return false;
                        } else {
                            DriverActionRule rule = getRule();
                            Collection<DriverActionItem> unFulfilledMandatoryActionsByRule = listener.getUnFulfilledMandatoryActionsByRule(rule);
                            return ActionItemWrapper.createDriverActions(unFulfilledMandatoryActionsByRule).contains(actionItemWrapper);
                        }
                    }
                }
        );
    }

    /**
     * With no arguments the rule is UNKNOWN; with arguments but no stored rule, Bundle.getInt
     * yields 0, which is passed to getById as is.
     */
    @NonNull
    public final DriverActionRule getRule() {
        Bundle arguments = getArguments();
        if (arguments == null) {
            return DriverActionRule.UNKNOWN;
        } else {
            int id = arguments.getInt("rule");

            return DriverActionRule.getById(id);
        }
    }

    /**
     * -1 marks a fragment without arguments, and openForm and startBrowserAction stop on it;
     * arguments that lack the key give 0 from getInt instead.
     */
    public final int getContentViewResourceId() {
        return getArguments() == null ? -1 : getArguments().getInt("content_view_resource_id");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_actions_with_action_button;
    }

    /**
     * Enables submit only when none of the unfulfilled mandatory actions survives the top-level
     * filter. For example, with two unfulfilled mandatory actions of which one is top-level, the
     * button stays disabled until that one is done.
     */
    public final void updateSubmitButtonState() {
        DriverActionRule rule = getRule();
        Collection<DriverActionItem> unFulfilledMandatoryActionsByRule = listener.getUnFulfilledMandatoryActionsByRule(rule);

        Collection<DriverActionItem> topLevelActions = listener.getTopLevelActions(unFulfilledMandatoryActionsByRule);
        submitButton.setEnabled(topLevelActions.isEmpty());
    }

    /**
     * The button is refreshed first so its state holds even when the adapter is missing; then only
     * the row with the finished item's id is redrawn.
     */
    @Override
    public void onActionDone(@NonNull DriverActionItem driverActionItem) {
        updateSubmitButtonState();
        ActionItemRecyclerAdapter adapter = getAdapter(getView());
        if (adapter == null) {
            ActionMonitor.getInstance().onError("DriverActionsFragment", "notifyDataSetChanged: failed, adapter is null");
            return;
        }
        adapter.notifyItemChanged(adapter.getPositionByItemId(driverActionItem.getId()));
    }

    /**
     * Logs the whole item as JSON and shows a long toast; the list and button are left as they
     * were.
     */
    @Override
    public void onActionFailed(@NonNull DriverActionItem driverActionItem) {
        ActionMonitor.getInstance().onError("DriverActionsFragment", "onActionFailed: action = " + driverActionItem.toJsonString());
        ToastUtil.showToast(getContext(), BringgResources.INSTANCE.getString(R.string.failed_to_perform_action), Toast.LENGTH_LONG);
    }

    /**
     * Rules other than the two shift rules close nothing here.
     */
    @Override
    public void onClose() {
        DriverActionRule rule = getRule();
        switch (rule) {
            case BEFORE_START_SHIFT:
                listener.onCloseClicked(this);
                break;
            case BEFORE_END_SHIFT:
                listener.onCloseClicked(this, endShiftCallback);
                break;
            default:
                break;
        }
    }

    @Override
    public void askQuestion(@NonNull DriverActionItem driverActionItem, @NonNull QuestionActionData questionActionData, @NonNull ArrayList<QuestionResult> previousActionItems) {
        listener.askQuestion(driverActionItem, questionActionData, previousActionItems);
    }

    /**
     * Camera permission is checked first, then the media read permission; each missing one starts
     * a request and returns without calling the listener, and nothing here retries the capture
     * after a grant.
     */
    @Override
    public void takePicture(@NonNull DriverActionItem driverActionItem, @NonNull ArrayList<QuestionResult> questionResults) {
        boolean cameraPermissionGranted = listener.getPermissionsManager().checkPermissionStatus(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;

        if (!cameraPermissionGranted) {
            requestPermission(Manifest.permission.CAMERA, R.string.permission_camera);
            return;
        }

        String mediaFilesReadAccessPermission = listener.getPermissionsManager().getSharedStorageMediaFilesAccessPermission(false);
        // A null permission name from the manager means no media permission is checked, which
        // counts as granted.
        boolean storagePermissionGranted = mediaFilesReadAccessPermission == null || listener.getPermissionsManager().checkPermissionStatus(getActivity(), mediaFilesReadAccessPermission) == PackageManager.PERMISSION_GRANTED;

        if (!storagePermissionGranted) {
            // The request asks for the same media-read permission that was checked above.
            requestPermission(mediaFilesReadAccessPermission, R.string.permission_storage);
            return;
        }

        listener.takePicture(driverActionItem, questionResults);
    }

    @Override
    public void takeSignature(@NonNull DriverActionItem driverActionItem, @NonNull ArrayList<QuestionResult> questionResults, @NonNull String description) {
        listener.takeSignature(driverActionItem, questionResults, description);
    }

    /**
     * Builds SHIFT_START form arguments whatever the rule is, with the logo URL from the arguments
     * or null. A missing fragment manager or a container id of -1 logs, shows a toast and opens
     * nothing.
     */
    @Override
    public void openForm(@NonNull DriverActionItem driverActionItem, @NonNull ArrayList<QuestionResult> questionResults) {
        FormArguments.Builder builder = new FormArguments.Builder(FormArguments.FormType.SHIFT_START)
                .logoUrl(getArguments() == null ? null : getArguments().getString("logo_url")).actionItem(driverActionItem, questionResults);
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            ActionMonitor.getInstance().onError("DriverActionsFragment", "openForm: failed, fragmentManager is null");
            Toast.makeText(getContext(), BringgResources.INSTANCE.getString(R.string.failed_to_perform_action), Toast.LENGTH_LONG).show();
            return;
        }

        int viewResourceId = getContentViewResourceId();
        if (viewResourceId == -1) {
            ActionMonitor.getInstance().onError("DriverActionsFragment", "openForm: failed, conventViewResourceId not found");
            Toast.makeText(getContext(), BringgResources.INSTANCE.getString(R.string.failed_to_perform_action), Toast.LENGTH_LONG).show();
            return;
        }

        FormFragment formFragment = FormFragment.newInstance(builder.build());
        // Replacing the container and adding to the back stack lets the back button return to this
        // list.
        fragmentManager.beginTransaction()
                .addToBackStack(null)
                .replace(viewResourceId, formFragment, "FormFragment")
                .commit();
    }

    /**
     * The browser action is logged before the checks, so it is recorded even when the fragment
     * then fails to open.
     */
    @Override
    public void startBrowserAction(@NonNull DriverActionItem driverActionItem, @NonNull String actionText, @NonNull String buttonTitle, @NonNull ArrayList<QuestionResult> questionResults) {
        ActionMonitor.getInstance().onAction(ActionMonitor.UserAction.open_browser, "action_rule = " + driverActionItem.getRule());
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager == null) {
            // Unlike the missing container case below, a missing fragment manager here is only
            // logged, with no toast.
            ActionMonitor.getInstance().onError("DriverActionsFragment", "startBrowserAction: failed, fragmentManager is null");
            return;
        }

        if (getContentViewResourceId() == -1) {
            ActionMonitor.getInstance().onError("DriverActionsFragment", "startBrowserAction: failed, conventViewResourceId not found");
            Toast.makeText(getContext(), BringgResources.INSTANCE.getString(R.string.failed_to_perform_action), Toast.LENGTH_LONG).show();
            return;
        }
        fragmentManager.beginTransaction()
                .addToBackStack(null)
                .replace(getContentViewResourceId(), DriverBrowserFragment.getInstance(actionText, buttonTitle, questionResults), "BrowserFragment")
                .commit();
    }

    /**
     * Picks a default label by rule, lets a non-empty submit_text argument replace it, styles and
     * wires the button, sets its starting enabled state, and reports every action of the rule as
     * displayed.
     */
    @Override
    public void onViewCreated(@NonNull View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        DriverActionRule rule = getRule();
        String defaultSubmitText;
        switch (rule) {
            case BEFORE_START_SHIFT:
                defaultSubmitText = BringgResources.INSTANCE.getString(R.string.start_shift);
                break;
            case BEFORE_END_SHIFT:
                defaultSubmitText = BringgResources.INSTANCE.getString(R.string.end_shift);
                break;
            default:
                defaultSubmitText = BringgResources.INSTANCE.getString(R.string.submit_actions);
        }
        Bundle arguments = getArguments();
        if (arguments != null) {
            String customSubmitText = arguments.getString("submit_text");
            // An empty or missing custom text keeps the default label for the rule.
            if (!TextUtils.isEmpty(customSubmitText)) {
                defaultSubmitText = customSubmitText;
            }
        }
        Context context = rootView.getContext();

        rootView.findViewById(R.id.root_btn_actions_submit).setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        submitButton = rootView.findViewById(R.id.btn_actions_submit);
        submitButton.setText(defaultSubmitText);
        submitButton.setTextColor(ColorManager.INSTANCE.getThemeColor());
        submitButton.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        submitButton.setOnClickListener(new ClickHandler(this));
        // Has to follow the submitButton assignment, since the update writes to the button.
        updateSubmitButtonState();
        listener.markActionsDisplayed(getRule(), listener.getAllActionsByRule(this.getRule()));
    }

    /**
     * Fails fast with ClassCastException when the host does not implement Listener, since every
     * other method relies on it.
     */
    @Override
    public void setup(@NonNull Context context) {
        if (context instanceof Listener) {
            listener = (Listener) context;
        } else {
            throw new ClassCastException(context + " must implement fragment listener");
        }
    }

    /**
     * The value is read only by onClose, so it has to be set before the user closes a
     * BEFORE_END_SHIFT list.
     */
    public void setEndShiftCallback(@Nullable EndShiftCallback endShiftCallback) {
        this.endShiftCallback = endShiftCallback;
    }

    /**
     * Resets the permission request state and asks for the given permission again
     */
    public void requestPermission(String permission, int rationaleMessageId) {
        // Clearing the requested flag first means the manager asks again even if this permission
        // was already requested once.
        listener.getPermissionsManager().resetPermissionRequested();
        listener.getPermissionsManager().verifyPermissionGranted(
                getContext(),
                rationaleMessageId,
                permission);
    }
}
