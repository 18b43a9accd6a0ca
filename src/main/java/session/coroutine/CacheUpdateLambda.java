/*
 * Suspend lambda that takes a Session and calls its update with the cache and expiry captured at
 * construction. create copies the captured values into a fresh instance bound to the given session
 * and continuation. invoke builds that instance and runs its body at once, returning Unit.
 * invokeSuspend rethrows a failed result, then performs the update without suspending.
 */
package session.coroutine;

import storage.CacheStore;
import storage.Session;

import kotlin.ResultKt;

import kotlin.jvm.functions.Function2;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class CacheUpdateLambda extends SuspendLambda implements Function2<Object, Object, Object> {
   /**
    * Holds the session given to create; invokeSuspend casts it to Session, so it must be one.
    */
   public Object value;
   public final CacheStore cache;
   public final Long expiry;

   public CacheUpdateLambda(CacheStore cache, Long expiry, Continuation completion) {
      super(2, completion);
      this.cache = cache;
      this.expiry = expiry;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      CacheUpdateLambda lambda = new CacheUpdateLambda(this.cache, this.expiry, completion);
      lambda.value = value;
      return lambda;
   }

   @Override
   public final Object invoke(Object session, Object completion) {
      // A fresh instance on each call leaves this captured template unchanged, so the same lambda
      // can be invoked many times.
      CacheUpdateLambda lambda = (CacheUpdateLambda)this.create((Session)session, (Continuation)completion);
      Unit unit = Unit.INSTANCE;
      lambda.invokeSuspend(unit);
      return unit;
   }

   @Override
   public final Object invokeSuspend(Object result) {
      ResultKt.throwOnFailure(result);
      Session session = (Session)this.value;
      session.update(this.cache, this.expiry);
      return Unit.INSTANCE;
   }
}
