/*
 * Handles delayed messages for a signature card. Message 1, queued by the card's touch listener
 * after a finger lifts, scrolls the card list to this card's action item. Messages are dropped
 * once the card is gone or detached from its window.
 */
package app.ui.handlers;

import android.os.Message;

import androidx.annotation.NonNull;

import com.galvoria.client.ui.Views.mandatoryActionCards.SignatureCard;
import com.galvoria.client.util.ui.StaticHandlerWrapper;

public class SignatureCardHandler extends StaticHandlerWrapper<SignatureCard>{

  public SignatureCardHandler(@NonNull SignatureCard signatureCard) {
    super(signatureCard);
  }

  @Override public void handleMessage(Message message) {
    super.handleMessage(message);
    SignatureCard card = getOuterInstance();
    // This guard keeps a delayed message from acting on a card that was released or removed while
    // it waited.
    if (card == null || !card.isViewAttachedToWindow()) {
      return;
    }
    if (message.what == 1) {
      card.cardsInteractionListener.scrollToCard(card.getTaskActionItem());
    }
  }
}
