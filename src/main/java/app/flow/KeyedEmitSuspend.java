package app.flow;

import f2.a_2;

import f2.v;

import i2.c_2;

import k0.b;

import k0.d_2;

import k2.h_2;

import q2.p_2;

/** Coroutine body that stores {@link #key} under {@link #source} in the preferences it receives. */
public final class KeyedEmitSuspend extends h_2 implements p_2 {
    public Object receiver;

    public final d_2 source;

    public final long key;

    public KeyedEmitSuspend(d_2 source, long key, c_2 continuationContinuation) {
        // Arity 2: the collector and the continuation.
        super(2, continuationContinuation);
        this.source = source;
        this.key = key;
    }

    @Override
    public final c_2 create(Object collector, c_2 continuation) {
        KeyedEmitSuspend continuationValue = new KeyedEmitSuspend(source, key, continuation);
        // Kept for invokeSuspend, which reads it back as the collector.
        continuationValue.receiver = collector;
        return continuationValue;
    }

    @Override
    public final Object invoke(Object collector, Object continuation) {
        KeyedEmitSuspend continuationValue = (KeyedEmitSuspend) create((b) collector, (c_2) continuation);
        v unit = v.a;
        // The body never suspends, so the result is always unit.
        continuationValue.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        b collector = (b) receiver;
        a_2.d(obj);
        Long value = new Long(key);
        // Stores the key boxed as a Long under source.
        collector.f(source, value);
        return v.a;
    }
}
