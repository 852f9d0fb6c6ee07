package guitools.toolkit;

/**
 * Told by a {@link TComponent.Board} before and after it redraws its image under its
 * components, so a component can pause what it draws directly on the screen.
 */
public interface RepaintImageListener {
    void beforeDrawImage();

    void afterDrawImage();
}
