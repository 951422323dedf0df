package io.garnevan.lib.utils.rx

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.functions.Consumer
import io.reactivex.subjects.BehaviorSubject

/**
 * A stream that remembers its last value and never completes or fails: [accept] emits a value to
 * the current observers and to each later one.
 */
class BehaviorRelay<T : Any> private constructor(private val subject: BehaviorSubject<T>) :
    Observable<T>(), Consumer<T> {

    /**
     * Null until the first accept, unless the relay was created with a default.
     */
    val value: T? get() = subject.value

    fun hasValue() = subject.hasValue()

    /**
     * A value accepted with no subscriber is still kept for the next one.
     */
    override fun accept(value: T) = subject.onNext(value)

    /**
     * Each new subscriber gets the current value first, then every later one.
     */
    override fun subscribeActual(observer: Observer<in T>) = subject.subscribe(observer)

    companion object {
        @JvmStatic fun <T : Any> create() = BehaviorRelay(BehaviorSubject.create<T>())
        @JvmStatic fun <T : Any> createDefault(value: T) = BehaviorRelay(BehaviorSubject.createDefault(value))
    }
}
