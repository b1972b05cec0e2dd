package base;

/**
 * Marks a source of values that app.rx maps (app.rx.MappingSource).
 */
public interface BaseSource {
}
