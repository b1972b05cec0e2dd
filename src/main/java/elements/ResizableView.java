package elements;

/**
 * An element view whose size follows the width it is shown in; ElementPresenter passes a new width
 * when the display changes. The views answer under the name each of them knows.
 */
public interface ResizableView {
    default void resize(int width) {
    }

    default void updateWidth(int width) {
    }

    default void adjustImageHeight(int width) {
    }

    default void setScreenWidth(int width) {
    }
}
