/*
 * Turns a MappingSource into a Completable. The source value is mapped first. The source
 * observable is then watched, skipping its first item, until it emits an item that reaches the
 * mapped value. Comparable values complete once an item compares at or above the target; others
 * complete on the first equal item. Mapping failures become errors, except that a MappingException
 * with decodeErrors on goes to the global RxJava error handler when one is set, and the result
 * completes.
 */
package app.rx;


import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Predicate;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableSource;
import io.reactivex.rxjava3.core.Observable;

import java.util.Comparator;

public abstract class MappingHelper {
    public static final Comparator naturalOrder = (Comparator<Comparable>) Comparable::compareTo;

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static boolean compareAtLeast(Comparator rawComparator, Object target, Object value) {
        // The arguments go in as value then target, so the test is value >= target; with target 5,
        // items 5 and 7 pass and 4 does not.
        return rawComparator.compare(value, target) >= 0;
    }

    public static boolean isEqual(Object target, Object value) {
        return value.equals(target);
    }

    public static CompletableSource mapToCompletable(MappingSource value) {
        return mapWithErrorHandling(value, true);
    }

    public static CompletableSource mapWithErrorHandling(MappingSource value, boolean decodeErrors) {
        final Object valueToMap = value.getValue();
        final ValueMapper mapper = value.getMapper();
        // A null value fails at once with MissingValueException, thrown to the caller rather than
        // returned as a Completable error.
        if (valueToMap == null) {
            throw new MissingValueException();
        }

        final Object newValue;
        try {
            newValue = mapper.apply(valueToMap);
        } catch (Exception e) {
            // mapping failures may be handed to the global handler instead of failing the result
            if (decodeErrors && e instanceof MappingException) {
                Consumer<? super Throwable> errorHandler = RxJavaPlugins.getErrorHandler();
                if (errorHandler == null) {
                    // With no global handler, the MappingException is rethrown to the caller.
                    throw e;
                }
                try {
                    // If the handler itself throws, that throwable becomes the Completable error
                    // instead.
                    errorHandler.accept(e);
                    return Completable.complete();
                } catch (Throwable t) {
                    return Completable.error(t);
                }
            }
            return Completable.error(e);
        }
        return completeWith(value.getSource(), newValue);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static CompletableSource completeWith(Observable observable, Object newValue) {
        // The choice depends on the mapped value's type. An Integer target compares items with
        // compareTo, which throws ClassCastException if an item has another type.
        final Comparator comparator = newValue instanceof Comparable ? naturalOrder : null;
        return completeUntil(observable, newValue, comparator);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static CompletableSource completeUntil(Observable observable, Object newValue, Comparator comparator) {
        final Predicate predicate = comparator != null
                ? object -> compareAtLeast(comparator, newValue, object)
                : object -> isEqual(newValue, object);
        // takeUntil passes on the matching item and then completes; ignoreElements keeps only the
        // completion or the error.
        return observable.skip(1)
                .takeUntil(predicate)
                .ignoreElements();
    }
}
