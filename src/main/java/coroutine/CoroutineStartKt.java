/*
 * Starts coroutines by intercepting a continuation and resuming it with Unit through the
 * cancellable dispatch path. If starting throws, failCoroutine resumes the completion with that
 * failure and then rethrows the throwable, checked or not, so the caller still sees it.
 */
package coroutine;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;

import kotlinx.coroutines.internal.DispatchedContinuationKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public abstract class CoroutineStartKt {
    private static final void failCoroutine(Continuation completion, Throwable e) {
        try {
            Result.Companion companion = Result.Companion;
            completion.resumeWith(ResultKt.createFailure(e));
            // Throwing inside the try sends e, or any exception from resumeWith itself, through
            // the catch, where sneakyThrow rethrows it without a throws clause.
            throw e;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static final void startCoroutine(Continuation continuation, Continuation completion) {
        try {
            Continuation c = IntrinsicsKt.intercepted(continuation);
            Result.Companion companion = Result.Companion;
            Unit unit = Unit.INSTANCE;
            DispatchedContinuationKt.resumeCancellableWith(c, unit, null);
        } catch (Throwable th) {
            failCoroutine(completion, th);
        }
    }

    public static final void startCoroutineCancellable(Function2 function2, Object receiver, Continuation completion, Function1 onCancellation) {
        try {
            // The suspending lambda is first created from the receiver and completion, then
            // intercepted by its context before being resumed with Unit. onCancellation is handed
            // to the resume.
            Continuation probeCompletion = IntrinsicsKt.intercepted(IntrinsicsKt.createCoroutineUnintercepted(function2, receiver, completion));
            Result.Companion companion = Result.Companion;
            Unit unit = Unit.INSTANCE;
            DispatchedContinuationKt.resumeCancellableWith(probeCompletion, unit, onCancellation);
        } catch (Throwable th) {
            failCoroutine(completion, th);
        }
    }

    public static void startCoroutineCancellable$default(Function2 function2, Object obj, Continuation continuation, Function1 function1, int i, Object obj2) {
        // When bit 4 of the mask is set, onCancellation was omitted, and null is passed on in its
        // place.
        if ((i & 4) != 0) {
            function1 = null;
        }
        startCoroutineCancellable(function2, obj, continuation, function1);
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
