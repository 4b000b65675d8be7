/*
 * Provides the shared base for expandable action cards, a FrameLayout whose subclasses supply the
 * layout to inflate. After construction, onCreateView must run before the other methods, because
 * it inflates that layout and looks up the title, content, container, header indicator and share
 * checkbox views the rest of the class uses. setTaskActionItem stores the item and derives the
 * share-with-customer option, which showShareWithCustomerView later reads. open hands its work to
 * the listener's doWhenOnShift, while close collapses the indicator and hides the content;
 * subclasses override both and must call the base versions.
 */
package com.galvoria.client.ui.Views.mandatoryActionCards;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.CallSuper;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvoria.client.R;
import com.galvoria.client.ui.Views.mandatoryActionCards.interfaces.CardsInteractionListener;
import com.galvoria.client.ui.actions.AllowedActionHelper;
import com.galvoria.client.ui.activities.FloatingLayoutActivity;
import com.galvoria.client.util.ui.toasts.ToastUtil;

import evlaria.models.configuration.ShareWithCustomerOptions;
import evlaria.models.configuration.TaskAction;
import evlaria.models.configuration.TaskActionItem;
import evlaria.util.TaskActionHelper;

import app.ui.handlers.ShiftActionRunner;

public abstract class BaseCardView extends FrameLayout {

    public static final int DEFAULT_FLAG = 0;

    /**
     * Layout inflated by onCreateView; it must contain the ids looked up there, or findViewById
     * leaves those fields null.
     */
    @LayoutRes
    public abstract int getContentLayoutResId();

    public View titleView;
    public View contentView;
    public ViewGroup cardViewChildContainer;
    public View expandingHeaderIndicator;
    /**
     * Null until setTaskActionItem runs; it is the key passed to scrollToCard.
     */
    @Nullable
    public TaskActionItem taskActionItem;
    public CardsInteractionListener cardsInteractionListener;
    public CheckBox shareWithCustomerCheckBox;
    /**
     * Starts at NO, so showShareWithCustomerView does nothing until setTaskActionItem derives
     * another option.
     */
    public ShareWithCustomerOptions shareWithCustomerOptions = ShareWithCustomerOptions.NO;
    public AllowedActionHelper allowedActionHelper = new AllowedActionHelper();
    /**
     * Rotation animation in progress, or null when none; setExpanded cancels it before starting
     * another, and the end listener clears it.
     */
    public ObjectAnimator rotationAnimator;

    public BaseCardView(Context context) {
        super(context);
        initLayout();
    }

    public BaseCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public BaseCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    public BaseCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initLayout();
    }

    /**
     * Every constructor calls this; it gives the card full parent width and content height, and
     * clears the will-not-draw flag so the view's own draw pass runs.
     */
    public void initLayout() {
        setLayoutParams(new MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setWillNotDraw(false);
    }

    public void onCreateView(@NonNull final CardsInteractionListener cardsInteractionListener) {
        // attachToRoot is true, so the inflated views become children of this card and the lookups
        // below can find them.
        LayoutInflater.from(getContext()).inflate(getContentLayoutResId(), this, true);
        this.cardsInteractionListener = cardsInteractionListener;

        titleView = findViewById(R.id.rlTopView);
        contentView = findViewById(R.id.llBottomView);
        cardViewChildContainer = (ViewGroup) findViewById(R.id.rlCardViewChild);
        expandingHeaderIndicator = findViewById(R.id.action_card_expanding_header_indicator);
        shareWithCustomerCheckBox = (CheckBox) findViewById(R.id.cbShareWithCustomer);
    }

    @CallSuper
    public void close() {
        setExpanded(false);
        contentView.setVisibility(GONE);
    }


    @CallSuper
    public void open() {
        // The opening work is wrapped in a ShiftActionRunner and handed to the listener's
        // doWhenOnShift rather than run here.
        cardsInteractionListener.doWhenOnShift(new ShiftActionRunner(this));
    }

    public abstract void tryFinishAction();

    /**
     * Rotates the indicator to 180 degrees when expanded and back to 0 when collapsed. A
     * single-value ofFloat animates from the current rotation, so a run cancelled halfway, for
     * example at 90 degrees, continues from 90.
     */
    public void setExpanded(final boolean expanded) {
        // Nothing happens when the layout has no indicator view.
        if(expandingHeaderIndicator != null) {
            if(rotationAnimator != null) {
                rotationAnimator.cancel();
            }
            if(expanded) {
                rotationAnimator = ObjectAnimator.ofFloat(expandingHeaderIndicator, View.ROTATION, 180);
            } else {
                rotationAnimator = ObjectAnimator.ofFloat(expandingHeaderIndicator, View.ROTATION, 0);
            }
            if(rotationAnimator != null) {
                rotationAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation, boolean isReverse) {
                        // Clearing the field marks that no rotation is running.
                        rotationAnimator = null;
                    }
                });
                rotationAnimator.start();
            }
        }
    }

    /**
     * Sets the view's height from a dimension resource, choosing the floating-layout variant when
     * the context is a FloatingLayoutActivity. The view must already have layout params, because
     * they are read and changed in place.
     */
    public void setMainViewHeight(@NonNull final View mainView) {
        ViewGroup.LayoutParams lp = mainView.getLayoutParams();
        Context context = getContext();
        Resources resources = context.getResources();
        if(context instanceof FloatingLayoutActivity) {
            lp.height = resources.getDimensionPixelSize(R.dimen.card_take_picture_image_height_on_floating_layout);
        } else
            lp.height = resources.getDimensionPixelSize(R.dimen.card_take_picture_image_height);
            mainView.setLayoutParams(lp);
    }

    @CallSuper
    public void setTaskActionItem(@NonNull TaskActionItem taskActionItem) {
        this.taskActionItem = taskActionItem;
        this.shareWithCustomerOptions = TaskActionHelper.INSTANCE.getAllowShareWithCustomerOptions(taskActionItem);
    }

    public boolean shouldBeSharedWithCustomer() {
        // Reports the user's current choice; onCreateView must have found the checkbox.
        return this.shareWithCustomerCheckBox.isChecked();
    }

    @Nullable
    public TaskActionItem getTaskActionItem() {
        return taskActionItem;
    }

    /**
     * If the content is hidden, it is revealed through the container's LayoutTransition, and the
     * card is scrolled to 200 ms after that transition ends, so the scroll sees the expanded
     * height. If the content is already visible, the scroll happens at once. The container must
     * have a LayoutTransition.
     */
    public void showContentView() {
        if(contentView.getVisibility() != VISIBLE) {
            final LayoutTransition layoutTransition = cardViewChildContainer.getLayoutTransition();
            layoutTransition.setDuration(200);
            layoutTransition.addTransitionListener(new LayoutTransition.TransitionListener() {
                @Override
                public void startTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {

                }

                @Override
                public void endTransition(LayoutTransition transition, ViewGroup container, final View view, int transitionType) {
                    // The listener removes itself first, so it fires only for this reveal and not
                    // for later transitions of the same container.
                    transition.removeTransitionListener(this);
                    view.postDelayed(() -> cardsInteractionListener.scrollToCard(taskActionItem), 200);
                }
            });
            contentView.setVisibility(View.VISIBLE);
        } else {
            cardsInteractionListener.scrollToCard(taskActionItem);
        }
    }

    public void displayErrorMessage(@NonNull TaskAction action, int errorCode) {
        ToastUtil.showToast(getContext(), allowedActionHelper.getErrorMsgToPerformTask(action, errorCode), Toast.LENGTH_SHORT);
    }

    public void showShareWithCustomerView() {
        // With NO the checkbox is left untouched; otherwise it is shown, and starts checked only
        // for YES_ENABLED_BY_DEFAULT.
        if(shareWithCustomerOptions == ShareWithCustomerOptions.NO) {
            return;
        }
        shareWithCustomerCheckBox.setVisibility(VISIBLE);
        shareWithCustomerCheckBox.setChecked(shareWithCustomerOptions == ShareWithCustomerOptions.YES_ENABLED_BY_DEFAULT);
    }

    public void hideShareWithCustomerView() {
        shareWithCustomerCheckBox.setVisibility(GONE);
    }
}
