/*
 * Builds a reusable retry policy for RxJava retryWhen that waits a fixed delay before each
 * resubscription.
 */
package be.draletor.util;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

public class RxUtilities {

    /**
     * For retryWhen: resubscribes delay units after each error, at most maxRetries times, then
     * passes the last error on.
     */
    public static Func1<Observable<? extends Throwable>, Observable<?>> retryFunc(final long delay, final TimeUnit unit, final int maxRetries) {
        return new Func1<Observable<? extends Throwable>, Observable<?>>() {
            @Override
            public Observable<?> call(Observable<? extends Throwable> errors) {
                // A one-element array serves as a mutable counter the inner class can change. It
                // counts all errors since retryWhen subscribed, not only consecutive ones.
                final int[] retries = {0};
                return errors.flatMap(new Func1<Throwable, Observable<?>>() {
                    @Override
                    public Observable<?> call(Throwable throwable) {
                        // With maxRetries 2, errors one and two each wait delay, and the timer's
                        // tick resubscribes; the third error is passed on.
                        if (++retries[0] <= maxRetries) {
                            return Observable.timer(delay, unit);
                        }
                        return Observable.error(throwable);
                    }
                });
            }
        };
    }
}
