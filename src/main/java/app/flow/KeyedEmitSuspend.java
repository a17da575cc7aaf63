package app.flow;

import kotlin.ResultKt;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import k0.b;

import k0.d_2;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

/** Coroutine body that stores {@link #key} under {@link #source} in the preferences it receives. */
public final class KeyedEmitSuspend extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object receiver;

    public final d_2 source;

    public final long key;

    public KeyedEmitSuspend(d_2 source, long key, Continuation continuationContinuation) {
        // Arity 2: the collector and the continuation.
        super(2, continuationContinuation);
        this.source = source;
        this.key = key;
    }

    @Override
    public final Continuation create(Object collector, Continuation continuation) {
        KeyedEmitSuspend continuationValue = new KeyedEmitSuspend(source, key, continuation);
        // Kept for invokeSuspend, which reads it back as the collector.
        continuationValue.receiver = collector;
        return continuationValue;
    }

    @Override
    public final Object invoke(Object collector, Object continuation) {
        KeyedEmitSuspend continuationValue = (KeyedEmitSuspend) create((b) collector, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        // The body never suspends, so the result is always unit.
        continuationValue.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        b collector = (b) receiver;
        ResultKt.throwOnFailure(obj);
        Long value = new Long(key);
        // Stores the key boxed as a Long under source.
        collector.f(source, value);
        return Unit.INSTANCE;
    }
}
