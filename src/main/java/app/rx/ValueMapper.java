/*
 * An RxJava Function narrowed to Object in and out, whose apply declares no checked exceptions.
 */
package app.rx;

import io.reactivex.rxjava3.functions.Function;

public interface ValueMapper extends Function {

    @Override
    Object apply(Object value);
}
