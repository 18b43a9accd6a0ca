/*
 * Suspend lambda that passes a Session to a captured one-argument function. invoke makes a fresh
 * copy bound to the session through create and runs its invokeSuspend directly. invokeSuspend
 * rethrows a failed result, then calls block with the session. The value block returns is dropped,
 * and Unit is returned.
 */
package session.coroutine;

import storage.Session;

import kotlin.ResultKt;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class SessionLambda extends SuspendLambda implements Function2<Object, Object, Object> {
   public Object value;
   /**
    * Runs once for each invoke, with the session as its only argument.
    */
   public final Function1 block;

   public SessionLambda(Function1 block, Continuation completion) {
      super(2, completion);
      this.block = block;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      SessionLambda lambda = new SessionLambda(this.block, completion);
      lambda.value = value;
      return lambda;
   }

   @Override
   public final Object invoke(Object session, Object completion) {
      SessionLambda lambda = (SessionLambda)this.create((Session)session, (Continuation)completion);
      Unit unit = Unit.INSTANCE;
      lambda.invokeSuspend(unit);
      // Unit is returned whatever invokeSuspend returns.
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      Session session = (Session)this.value;
      this.block.invoke(session);
      return Unit.INSTANCE;
   }
}
