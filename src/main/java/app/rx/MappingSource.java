/*
 * Supplies the value, the mapper and the observable that MappingHelper combines into a
 * Completable.
 */
package app.rx;

import base.BaseSource;

import io.reactivex.rxjava3.core.Observable;

public interface MappingSource extends BaseSource {

    Object getValue();

    ValueMapper getMapper();

    Observable getSource();
}
