package app.ui.handlers;

import android.view.MotionEvent;
import android.view.View;

import com.galvoria.client.ui.Views.mandatoryActionCards.SignatureCard;

import com.galvoria.client.ui.actions.AllowedActionHelper;
import evlaria.models.configuration.TaskAction;

/**
 * Blocks signing without permission and schedules a scroll to the card after the finger is lifted.
 */
public final class SignatureTouchListener implements View.OnTouchListener {

  public final SignatureCard card;

  public SignatureTouchListener(SignatureCard card) {
    this.card = card;
  }

  /**
   * Returns false while permission status is ACTION_PERMISSION_GRANTED, so the signature view
   * still receives the touch; any other status consumes it.
   */
  @Override public final boolean onTouch(View view, MotionEvent event) {
    int permissionStatus =
        card.cardsInteractionListener.getTaskActionPermissionStatus(
            card.taskActionItem);
    int action = event.getAction();
    boolean eventPropagate = true;
    if (permissionStatus == AllowedActionHelper.ACTION_PERMISSION_GRANTED) {
      eventPropagate = false;
      // Lifting a finger or cancelling schedules a scroll 1500 ms later, and every other action
      // drops a pending scroll, so the card scrolls only once signing pauses.
      if (action == MotionEvent.ACTION_UP
          || action == MotionEvent.ACTION_POINTER_UP
          || action == MotionEvent.ACTION_CANCEL) {
        card.handler.sendEmptyMessageDelayed(1, SignatureCard.SCROLL_TO_TOP_AFTER_SIGNATURE_UP_EVENT_DELAY_MILLIS);
      }
      else {
        card.handler.removeMessages(1);
      }
    }
    else {
      // The error is shown once per gesture, and the flag resets on up or cancel so the next touch
      // can show it again.
      if (!card.scrollPending) {
        card.scrollPending = true;
        card.displayErrorMessage(TaskAction.TAKE_SIGNATURE, permissionStatus);
      } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
        card.scrollPending = false;
      }
    }
    return eventPropagate;
  }
}
