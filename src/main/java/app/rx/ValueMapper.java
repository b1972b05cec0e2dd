package app.rx;

import functions.MapFunction;

/**
 * Maps one value to another; MappingHelper applies it to the current value of a MappingSource.
 */
public interface ValueMapper extends MapFunction {

    @Override
    Object apply(Object value);
}
