/*
 * Only the width is passed, so an implementation derives any height itself.
 */
package elements;

/**
 * An element view whose size follows the width it is shown in; ElementPresenter passes a new width
 * when the display changes.
 */
public interface ResizableView {
    void resize(int width);
}
