/*
 * Coroutine body that writes one fixed key and long value. create copies key and value into a
 * fresh instance and binds the collector as receiver. invoke runs that instance's invokeSuspend at
 * once and returns Unit, so the write happens before invoke returns.
 */
package app.flow;

import kotlin.ResultKt;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import k0.b;

import k0.d_2;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

/** Coroutine body that stores {@link #value} under {@link #key} in the preferences it receives. */
public final class KeyedEmitSuspend extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Set only by create. An instance made directly by the constructor has a null receiver.
     */
    public Object receiver;

    public final d_2 key;

    public final long value;

    public KeyedEmitSuspend(d_2 key, long value, Continuation completion) {
        super(2, completion);
        this.key = key;
        this.value = value;
    }

    @Override
    public final Continuation create(Object collector, Continuation continuation) {
        KeyedEmitSuspend continuationValue = new KeyedEmitSuspend(key, value, continuation);
        continuationValue.receiver = collector;
        return continuationValue;
    }

    @Override
    public final Object invoke(Object collector, Object continuation) {
        // Each call works on a new instance, so calls never share a receiver.
        KeyedEmitSuspend continuationValue = (KeyedEmitSuspend) create(collector, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        continuationValue.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        b collector = (b) receiver;
        // A failed result is rethrown here, before anything is written.
        ResultKt.throwOnFailure(result);
        // Stores the value boxed as a Long under key.
        collector.f(key, value);
        return Unit.INSTANCE;
    }
}
