package app.community.api;

/**
 * Интерфейс провайдера строкового ресурса заголовка пикера.
 */
public interface PickerTitleProvider {
    /**
     * Returns the id of the string resource used as the picker title.
     */
    int getTitleStringIdForPicker();

}
