/*
 * Bridges a reCAPTCHA token request to a TaskCompletionSource, completing it on every callback
 * with either a RecaptchaResult or, for one failure kind, the exception. The kind chosen at
 * construction decides which argument of the result holds the token.
 */
package app.auth.internal;

import android.util.Log;

import app.auth.errors.AuthFailure;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class RecaptchaCallback implements OnSuccessListener, OnFailureListener {
    public final TaskCompletionSource completion;
    /**
     * Zero puts a received token in the result's third argument; any other value puts it in the
     * first.
     */
    public final int kind;

    public RecaptchaCallback(CancelHolder cancelHolder, TaskCompletionSource taskCompletionSource) {
        this.kind = 0;
        this.completion = taskCompletionSource;
    }

    public RecaptchaCallback(CancelHolder cancelHolder, TaskCompletionSource taskCompletionSource, int i) {
        this.kind = i;
        this.completion = taskCompletionSource;
    }

    @Override // com.google.android.gms.tasks.OnFailureListener
    public final void onFailure(Exception exc) {
        Log.e("b", "Failed to get reCAPTCHA token with error [" + exc.getMessage() + "]- calling backend without app verification");
        TaskCompletionSource taskCompletionSource = this.completion;
        // Only an AuthFailure whose code ends in UNAUTHORIZED_DOMAIN fails the task. Every other
        // error completes it with an all-null result, so the caller goes on without a token, as
        // the log line says.
        if ((exc instanceof AuthFailure) && ((AuthFailure) exc).code.endsWith("UNAUTHORIZED_DOMAIN")) {
            taskCompletionSource.setException(exc);
        } else {
            taskCompletionSource.setResult(new RecaptchaResult(null, null, null));
        }
    }

    @Override // com.google.android.gms.tasks.OnSuccessListener
    public final void onSuccess(Object obj) {
        switch (this.kind) {
            case 0:
                String str = (String) obj;
                RecaptchaResult recaptchaResult = new RecaptchaResult(null, null, str);
                this.completion.setResult(recaptchaResult);
                return;
            default:
                String str2 = (String) obj;
                RecaptchaResult recaptchaResult2 = new RecaptchaResult(str2, null, null);
                this.completion.setResult(recaptchaResult2);
                return;
        }
    }
}
