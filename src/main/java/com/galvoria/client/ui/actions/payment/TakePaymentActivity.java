/*
 * Walks the user through a card payment as a chain of fragments in one container: amount, card
 * details, tip, then signature. Each fragment reports its value through a callback. The activity
 * stores the value in a field and replaces the container with the next fragment, pushing the
 * previous step on the back stack. The card step turns the card into a Stripe token. The signature
 * step starts an AsyncTask that sends every collected value to the content manager. On success a
 * toast is shown and the screen finishes with a result. On failure an alert is shown, and
 * dismissing it finishes the screen.
 */
package com.galvoria.client.ui.actions.payment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.galvoria.client.R;
import com.galvoria.client.content.res.BringgResources;
import com.galvoria.client.controllers.BringgApp;
import com.galvoria.client.ui.activities.ForegroundAwareActivity;
import com.galvoria.client.util.AsyncTaskCompat;
import com.galvoria.client.util.ui.dialogs.DialogUtil;
import com.galvoria.client.util.ui.toasts.ToastUtil;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;
import com.stripe.exception.AuthenticationException;

import evlaria.actions.ImageUtil;
import evlaria.models.configuration.Configuration;
import evlaria.models.configuration.TipConfig;

import java.util.ArrayList;

public class TakePaymentActivity extends ForegroundAwareActivity implements FragmentPaymentCardDetails.CardFilledCallback, FragmentPaymentAmount.OnFragmentInteractionListener, FragmentPaymentTip.OnFragmentInteractionListener, FragmentPaymentSignature.OnFragmentInteractionListener
{
    /**
     * Intent extra keys the launcher uses to pass the task id, the way point id and the tip
     * settings.
     */
    public static final String EXTRA_PARAM_TASK_ID = "task_id";
    public static final String EXTRA_PARAM_WAY_POINT_ID = "way_point_id";
    public static final String EXTRA_PARAM_TIP_CONFIG = "tip_config";
    public BringgApp app;

    /**
     * Read from the intent in onCreate and handed to the tip fragment through getTipConfig.
     */
    @NonNull
    public TipConfig tipConfig;
    /**
     * Both ids are 0 when the extra is absent, and authorizePayment then refuses to send the
     * payment.
     */
    public long taskId;
    public long wayPointId;
    /**
     * Set only in the Stripe success callback in onCardFilled.
     */
    public Token token;
    public float amount;
    public float tipAmount;
    /**
     * Compressed bytes of the signature bitmap, sent together with the token.
     */
    public byte[] signature;
    public String stripeKey;
    /**
     * The alert currently on screen, kept so onDestroy can cancel it.
     */
    public Dialog alertDialog;
    /**
     * Non-null while an authorization is running, so that a second one is not started.
     */
    public AuthorizePaymentTask paymentTask;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        app = BringgApp.getInstance();

        setContentView(R.layout.activity_container_no_action_bar);

        taskId = getIntent()
                .getLongExtra(EXTRA_PARAM_TASK_ID, 0);

        wayPointId = getIntent()
                .getLongExtra(EXTRA_PARAM_WAY_POINT_ID, 0);

        tipConfig = getIntent()
                .getParcelableExtra(EXTRA_PARAM_TIP_CONFIG);

        // When the payment configuration has a null or empty key, an error alert is shown and its
        // dismissal closes the screen.
        Configuration.PaymentConfiguration paymentConfig = app.getConfig().getPaymentConfig();
        if (paymentConfig != null)
        {
            stripeKey = paymentConfig.stripeKey;

            if (stripeKey == null || stripeKey.isEmpty())
            {
                alertDialog = DialogUtil.showAlert(this, BringgResources.INSTANCE.getString(R.string.error_invalid_payment_details));
                alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    @Override
                    public void onDismiss(DialogInterface dialog)
                    {
                        finish();
                    }
                });
            }
        }

        // The amount fragment is added only on a fresh start; after recreation the fragment
        // manager restores its own stack, and adding it again would stack a second copy.
        if (savedInstanceState == null)
        {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, new FragmentPaymentAmount())
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_take_payment, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings)
        {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onAmountSet(final float amount)
    {
        // Kept so that the later fragments and the final pay call use the same amount.
        this.amount = amount;

        // Putting the amount step on the back stack lets Back return to it from the card screen.
        getSupportFragmentManager()
                .beginTransaction()
                .addToBackStack("Amount")
                .replace(R.id.container, FragmentPaymentCardDetails.newInstance(this.amount), "Card")
                .commit();
    }

    @Override
    public void onCardFilled(Card card)
    {
        try
        {
            // Progress is shown before the asynchronous token request and is hidden in both of its
            // callbacks.
            showProgress(true, BringgResources.INSTANCE.getString(R.string.verifying_credit_card));

            // Building the Stripe client with the key can throw AuthenticationException, and the
            // catch below then only hides the progress.
            Stripe stripe = new Stripe(stripeKey);
            stripe.createToken(card, new TokenCallback()
            {
                @Override
                public void onError(Exception error)
                {
                    showProgress(false, null);
                    ToastUtil.showToast(TakePaymentActivity.this, error.getLocalizedMessage(), Toast.LENGTH_LONG);
                }

                @Override
                public void onSuccess(Token token)
                {
                    showProgress(false, null);
                    TakePaymentActivity.this.token = token;

                    // The callback can arrive after the activity has saved its state, where a
                    // plain commit would throw IllegalStateException.
                    getSupportFragmentManager()
                            .beginTransaction()
                            .addToBackStack("Card")
                            .replace(R.id.container, FragmentPaymentTip.newInstance(TakePaymentActivity.this.amount), "Tip")
                            .commitAllowingStateLoss();
                }
            });
        }
        catch (AuthenticationException e)
        {
            e.printStackTrace();
            showProgress(false, null);
        }
    }

    /**
     * Delegates to the app-wide progress indicator; the message is used only when showing.
     */
    public void showProgress(final boolean show, final String message)
    {
        if (show)
        {
            app.showProgress(this, message);
        }
        else
        {
            app.stopProgress();
        }
    }

    @Override
    public void onDestroy()
    {
        // Cancelling makes the task call onCancelled instead of onPostExecute, so no result dialog
        // is opened on a destroyed activity.
        if (paymentTask != null)
        {
            paymentTask.cancel(true);
            paymentTask = null;
        }

        if (alertDialog != null)
        {
            alertDialog.cancel();
            alertDialog = null;
        }

        // Stops any progress indicator this screen started, so that it does not outlive the
        // screen.
        app.stopProgress();

        super.onDestroy();
    }

    @Override
    @NonNull
    public TipConfig getTipConfig()
    {
        return tipConfig;
    }

    @Override
    public void onTipSet(float tipAmount)
    {
        this.tipAmount = tipAmount;

        // Back from the signature step returns to the tip step; the signature fragment receives
        // only the base amount.
        getSupportFragmentManager()
                .beginTransaction()
                .addToBackStack("Tip")
                .replace(R.id.container, FragmentPaymentSignature.newInstance(this.amount), "Signature")
                .commit();
    }

    @Override
    public void onSignatureSet(@NonNull Bitmap signature)
    {
        // Compressing at this point means the byte array is what gets sent, not the bitmap.
        this.signature = ImageUtil.getBitmapCompressionBytes(signature);
        authorizePayment();
    }

    public void authorizePayment()
    {
        // Every id, the token and the signature must be present; otherwise nothing is sent and the
        // payment is reported failed (a recreation of this screen loses the token).
        if (taskId == 0 || wayPointId == 0 || token == null || signature == null)
        {
            Log.e("PaymentActivity", "invalid task or way point id");
            onPaymentFailed();
        }
        else if (paymentTask == null)
        {
            // A new task is created only when none is running, so a repeated signature callback
            // while authorizing is ignored.
            paymentTask = new AuthorizePaymentTask();
            AsyncTaskCompat.executeParallel(paymentTask);
        }
    }

    /**
     * Shows progress on the main thread, calls pay on a worker thread, then reports the result
     * back on the main thread.
     */
    public class AuthorizePaymentTask extends AsyncTask<Void, Void, Boolean>
    {

        @Override
        public void onPreExecute()
        {
            showProgress(true, BringgResources.INSTANCE.getString(R.string.authorizing_payment));
        }

        @Override
        public Boolean doInBackground(Void... params)
        {
            // The activity fields are read when the worker runs, which is after every step has
            // stored its value.
            return pay(taskId, wayPointId, amount, tipAmount, token, signature);
        }

        @Override
        public void onPostExecute(Boolean success)
        {
            // Runs on the main thread, so the dialogs and finish in the result handlers are
            // allowed here.
            onPayResult(success);
        }

        @Override
        public void onCancelled()
        {
            // Clears the reference so that a later authorizePayment call can start a new task.
            paymentTask = null;
            showProgress(false, null);
        }
    }

    /**
     * Blocks the calling thread, which is why it is called only from doInBackground.
     */
    public Boolean pay(long taskId, long wayPointId, float amount, float tip, Token token, byte[] signature)
    {
        return app.getContentManager().pay(taskId, wayPointId, amount, tip, token, signature);
    }

    public void onPayResult(Boolean result)
    {
        // The progress is hidden and the task reference is cleared before the outcome branches, so
        // a failure alert can lead to a fresh attempt.
        showProgress(false, null);
        paymentTask = null;
        if (result)
        {
            onPaymentSuccess();
        }
        else
        {
            onPaymentFailed();
        }
    }

    public void onPaymentSuccess()
    {
        showPaymentSuccessToast();
        // A result is set only when the screen was launched with extras; otherwise the caller
        // receives the default result.
        if (getIntent() != null && getIntent().getExtras() != null)
        {
            setResultIntent();
        }
        finish();
    }

    public void showPaymentSuccessToast()
    {
        ToastUtil.showToast(this, R.string.payment_success, Toast.LENGTH_SHORT);
    }

    public void setResultIntent()
    {
        // Reuses the launching intent as the result, echoing isMandatory (false when absent) and
        // making question_results a list, empty if none was passed, so the caller can always read
        // it.
        getIntent().putExtra("isMandatory", getIntent()
                .getBooleanExtra("isMandatory", false));
        ArrayList<Parcelable> results = getIntent().getParcelableArrayListExtra("question_results");
        if (results == null)
        {
            results = new ArrayList<>();
        }
        getIntent().putExtra("question_results", results);
        setResult(Activity.RESULT_OK, getIntent());
    }

    public void onPaymentFailed()
    {
        // Dismissing the failure alert closes the screen, ending the payment flow.
        alertDialog = DialogUtil.showAlert(this, BringgResources.INSTANCE.getString(R.string.payment_failed));
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                finish();
            }
        });
    }
}
